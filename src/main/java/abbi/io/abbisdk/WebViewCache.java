/*
 * Keeps one WebView per string tag in a static, lazily created map, so the same tag reuses the
 * same WebView. getOrCreateWebView hands the view out detached from any parent. destroy and
 * destroyAll remove views from the map and tear them down, posting the view-tree steps to the main
 * thread.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * cache that encapsulates a map of tagged webViews
 */
public class WebViewCache {
    public HashMap<String, WebView> webViews = new HashMap<>();
    public static WebViewCache instance;

    public static WebViewCache getInstance() {
        if (instance == null) {
            instance = new WebViewCache();
        }
        return instance;
    }

    /**
     * get or create webView using tag
     */
    public WebView getOrCreateWebView(String tag, Context ctx) {
        // ctx is used only when the tag has no WebView yet; a reused view keeps the context it was
        // created with.
        WebView webView = webViews.get(tag);

        if (webView == null) {//create WebView
            webView = new WebView(ctx);
            webViews.put(tag, webView);

        } else {//detach from current parent
            // A cached WebView is removed from its old parent at once, on the calling thread, so
            // the caller can add it to a new parent.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }

        return webView;
    }

    public void destroyAll() {
        // All destruction runs later on the main thread. An exception stops the loop and leaves
        // the remaining WebViews in the map.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // iterate over a copy, destroy() removes entries from the map
                    for (String key : new ArrayList<>(webViews.keySet())) {
                        destroy(key);
                    }
                } catch (Throwable e) {
                    Logger.error("failed to destroy webView " + e.getMessage());
                }
            }
        });

    }

    /**
     * detach WebView from parent
     */
    public void detachFromParent(final WebView webView) {
        // Detaching is posted to the main thread, and the parent is checked again there because it
        // may have changed before the post runs.
        if (webView.getParent() != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                }
            });
        }
    }

    /**
     * destroy webView and remove tag
     */
    public void destroy(String tag) {
        // The tag leaves the map first, so a later getOrCreateWebView with that tag creates a new
        // WebView.
        final WebView webView = webViews.remove(tag);
        if (webView != null) {
            try {
                detachFromParent(webView);
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
                webView.destroyDrawingCache();
                // Main-thread posts run in order, so the detach posted above runs before
                // destroy().
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.destroy();
                    }
                });
            } catch (Exception ex) {
                Logger.error(ex.getMessage());
            }
        }
    }

}
