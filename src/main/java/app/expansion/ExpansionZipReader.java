/*
 * Reads entries from up to two opened zip archives held in a map keyed by file path. The
 * constructor opens the patch archive. getInputStream looks a path up in the main archive first,
 * when mainFile is set and opened, and then in the patch archive.
 */
package app.expansion;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExpansionZipReader {

    public static final String TAG = "c";

    public Map<String, ZipFile> zipFiles = new HashMap<>();

    public String patchFile;
    public String mainFile;

    public ExpansionZipReader(String patchFile) throws IOException {
        this.patchFile = patchFile;
        addZipFile(this.patchFile);
    }

    public final void addZipFile(String filePath) throws IOException {
        Log.d(TAG, "addZipFile: " + filePath);
        File file = new File(filePath);
        // A missing or unreadable file is logged and skipped rather than thrown, so the map may
        // lack it and lookups fall through.
        if (!(file.exists() && file.canRead())) {
            Log.w(TAG, "unable to read file: " + filePath);
            return;
        }
        ZipFile zipFile = new ZipFile(file, ZipFile.OPEN_READ);
        zipFiles.put(filePath, zipFile);
    }

    public InputStream getInputStream(String path) throws IOException {
        ZipEntry entry = null;
        ZipFile file = null;

        if (mainFile != null) {
            file = zipFiles.get(mainFile);
            if (file != null) entry = file.getEntry(path);
            if (entry != null) return file.getInputStream(entry);
        }

        file = zipFiles.get(patchFile);
        if (file != null) entry = file.getEntry(path);
        if (entry != null) return file.getInputStream(entry);

        Log.w(TAG, "path not found in expansionFile: " + path);

        // Callers get null, not an exception, when neither archive holds the entry.
        return null;
    }

}
