package download;

/**
 * A DownloadListener whose completion method is named onComplete.
 */
public abstract class DownloadCallback implements DownloadListener {
    public abstract void onComplete();

    @Override
    public void onDownloadComplete() {
        onComplete();
    }
}
