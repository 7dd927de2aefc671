/*
 * Exposes one public constant string field and no behaviour.
 */
package app.data.media;

public class LogTags {

    public static final String tag = "d";

}
