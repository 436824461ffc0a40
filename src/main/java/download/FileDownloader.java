package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into directory/fileName over OkHttp:
 * FileDownloader.download(url, dir, name).build().start(listener). The listener is called on the
 * main thread. shutdown cancels every running download; initialize or register (or the next
 * download) starts a new client.
 */
public final class FileDownloader {

    private static OkHttpClient client;

    private final String url;
    private final String directory;
    private final String fileName;

    private FileDownloader(String url, String directory, String fileName) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
    }

    public static synchronized void initialize(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public static void register(Context context) {
        initialize(context);
    }

    public static synchronized void shutdown() {
        if (client != null) {
            client.dispatcher().cancelAll();
            client = null;
        }
    }

    public static FileDownloader download(String url, String directory, String fileName) {
        return new FileDownloader(url, directory, fileName);
    }

    public FileDownloader build() {
        return this;
    }

    public void start(final DownloadListener listener) {
        final OkHttpClient http;
        synchronized (FileDownloader.class) {
            initialize(null);
            http = client;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        http.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail("HTTP " + response.code());
                        return;
                    }
                    File dir = new File(directory);
                    dir.mkdirs();
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    fail(String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }

            private void fail(final String message) {
                main.post(() -> listener.onError(new DownloadError(message)));
            }
        });
    }
}
