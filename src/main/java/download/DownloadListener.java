package download;

/**
 * Told on the main thread how a FileDownloader download ended.
 */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
