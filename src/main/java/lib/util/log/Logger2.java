/*
 * Sends verbose log lines through Timber, passing the format and its arguments on unchanged.
 */
package lib.util.log;

import timber.log.Timber;

/**
 * Log shim: formats and writes a verbose line through Timber.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(String fmt, Object... args) {
        Timber.v(fmt, args);
    }
}
