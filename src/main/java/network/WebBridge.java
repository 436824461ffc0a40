/*
 * Exposes toast-showing methods to JavaScript in a WebView; checked also notifies a CheckCallback.
 */
package network;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebBridge {

    Context context;

    public interface CheckCallback {
        void onConfirmed();
    }

    /**
     * Must be assigned before the page calls checked, or that call throws NullPointerException.
     */
    CheckCallback callback;

    public WebBridge(Context _context) {
        context = _context;

    }


    /**
     * Shows the argument as a toast first, then runs the callback.
     */
    @JavascriptInterface
    public void checked(final String arg) {
        Toast.makeText(context, arg, Toast.LENGTH_SHORT).show();
        callback.onConfirmed();
    }

    @JavascriptInterface
    public void enableButton(final String arg) {
        Toast.makeText(context, arg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showToast(final String arg) {
        Toast.makeText(context, arg, Toast.LENGTH_SHORT).show();
    }
}
