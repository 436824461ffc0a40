package abbi.io.abbisdk.api;

import abbi.io.abbisdk.ViewsMapper;
import abbi.io.abbisdk.Evaluator;

/**
 * What the SDK knows about the screen's content: whether it holds a web view, and a refresh when it
 * changed (a pager settled, the layout changed) so views are scanned and conditions that look at
 * the screen are evaluated again.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private volatile boolean hasWebView;

    public static SdkManager getInstance() {
        return instance;
    }

    public void setHasWebView(boolean hasWebView) {
        this.hasWebView = hasWebView;
    }

    public boolean hasWebView() {
        return hasWebView;
    }

    public void refresh() {
        ViewsMapper.getInstance().scanCurrentActivity();
        Evaluator.getInstance().refresh();
    }
}
