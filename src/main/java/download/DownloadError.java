package download;

/**
 * Why a download failed: the HTTP status or the I/O error text.
 */
public class DownloadError {
    public final String message;

    public DownloadError(String message) {
        this.message = message;
    }
}
