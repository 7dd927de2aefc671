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
        // Accepts any name that begins with "history_" plus the suffix, so "history_abc.json"
        // passes for suffix "abc".
        return name.startsWith("history_".concat(suffix));
    }
}
