package app.settings.item;

import lombok.Data;

/**
 * Lombok generates the accessors, equals, hashCode and toString. The final key comes from the
 * generated constructor.
 */
@Data
public class SettingsItem {

    public final String key;

    public int viewType;

    public String name;

    public String hint;

    public int value;

    /**
     * The same constructor Lombok generates for the final key, written out so it does not depend
     * on annotation processing.
     */
    public SettingsItem(String key) {
        this.key = key;
    }
}
