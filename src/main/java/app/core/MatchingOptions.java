/*
 * Holds a key's matching switches and type in public mutable fields, which callers read and write
 * directly with no checks.
 */
package app.core;

/**
 * The selected key's own matching options (its defaults): both switches start on and matchingType
 * starts at 0 until applyKey copies a key's settings in.
 */
public class MatchingOptions {
    public boolean allowMisints = true;
    public boolean retainUncerts = true;
    public int matchingType = 0;

    public MatchingOptions() {
    }
}
