/*
 * Describes one image download as an immutable path and expected size, plus a mutable retry
 * counter that code outside this class updates.
 */
package app.downloads.model;

/**
 * One image to download: its path (relative to the downloads folder and to the remote media
 * prefix) and its expected size in bytes. The service counts download attempts in retries.
 */
public class DownloadItem {

    /**
     * The image path; read as fileName by DownloadQueueTask and as url by DownloadService.
     */
    public final String fileName;
    /**
     * Always the same string as fileName, because the constructor assigns both from one argument.
     */
    public final String url;

    /**
     * Expected size in bytes; zero or less means unknown.
     */
    public final int fileSize;

    /**
     * Starts at 0. Nothing in this class changes it; toString reports its current value.
     */
    public int retries;

    public DownloadItem(String fileName, int fileSize) {
        this.fileName = fileName;
        this.url = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "DownloadItem{" + fileName + ", " + fileSize + " bytes, retries " + retries + "}";
    }
}
