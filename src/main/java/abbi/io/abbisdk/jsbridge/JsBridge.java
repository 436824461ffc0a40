package abbi.io.abbisdk.jsbridge;

import abbi.io.abbisdk.Logger;
import abbi.io.abbisdk.SdkController;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * The JavaScript bridge added to the host's web views, so pages can send tracked events through
 * the SDK ({@code abbiBridge.trackEvent(name, json)}).
 */
public class JsBridge {
    private static final JsBridge instance = new JsBridge();
    private final Set<WebView> attached = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());

    public static JsBridge getInstance() {
        return instance;
    }

    /**
     * Adds the bridge once per web view, on the main thread.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void attach(final WebView webView) {
        synchronized (attached) {
            if (!attached.add(webView)) return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(JsBridge.this, "abbiBridge");
            }
        });
    }

    /**
     * Forgets the web views it was added to, so they get it again on the next scan.
     */
    public void reset() {
        synchronized (attached) {
            attached.clear();
        }
    }

    @JavascriptInterface
    public void trackEvent(String name, String json) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject data = new JSONObject(json);
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, data.opt(key));
            }
        } catch (Exception e) {
            Logger.error("bad event data from page " + e.getMessage());
        }
        SdkController.trackEvent(name, params, "WEB");
    }
}
