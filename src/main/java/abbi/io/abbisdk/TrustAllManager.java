package abbi.io.abbisdk;

import android.annotation.SuppressLint;

import java.net.URLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Makes the SDK's own HTTPS calls accept any certificate and host name; used only when the host
 * starts the SDK against a self-hosted server with a self-signed certificate and asks for it. The
 * rest of the process keeps the default checks.
 */
public class TrustAllManager {
    private static SSLSocketFactory socketFactory;
    private static HostnameVerifier hostnameVerifier;

    @SuppressLint({"TrustAllX509TrustManager", "BadHostnameVerifier"})
    public static void installTrustAll() {
        try {
            TrustManager[] trustAll = {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustAll, new java.security.SecureRandom());
            socketFactory = context.getSocketFactory();
            hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
        } catch (Exception e) {
            Logger.error("failed to accept self-signed certificates " + e.getMessage());
        }
    }

    /** Gives an SDK connection the accept-all checks, once installTrustAll has made them. */
    public static void applyTo(URLConnection conn) {
        if (socketFactory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
        }
    }
}
