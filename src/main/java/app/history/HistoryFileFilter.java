package app.history;

import java.io.File;
import java.io.FilenameFilter;

public final class HistoryFileFilter implements FilenameFilter {

    public final String suffix;

    public HistoryFileFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Accepts names that begin with "history_", the suffix (the key name) and "_", so
        // "history_abc_123.json" passes for suffix "abc" but "history_abc2_123.json" does not.
        return name.startsWith("history_".concat(suffix).concat("_"));
    }
}
