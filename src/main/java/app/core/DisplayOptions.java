package app.core;

/**
 * Both switches start on and mode starts at 0 until applyKey copies a key's settings in.
 */
public class DisplayOptions {
    public boolean showImages = true;
    public boolean showText = true;
    public int mode = 0;

    public DisplayOptions() {
    }
}
