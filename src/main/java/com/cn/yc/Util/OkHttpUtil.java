package com.cn.yc.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One shared OkHttp client for the blocking calls of ApiClient and the file downloads. Every call
 * throws IOException when the server can't be reached.
 */
public class OkHttpUtil {
    /**
     * The charset makes postData go out as UTF-8.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static OkHttpUtil instance;
    /**
     * One client shares its connection pool across calls; AppTestBase evicts that pool when it
     * moves the proxy port.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so threads racing on first use still get one instance.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    public String httpGet(String url) throws IOException {
        return call(new Request.Builder().url(url).build());
    }

    /**
     * postData is a form body such as "tagid=1,2&page=1".
     */
    public String httpPost(String url, String postData) throws IOException {
        return call(new Request.Builder().url(url).post(RequestBody.create(FORM, postData)).build());
    }

    private String call(Request request) throws IOException {
        // Closing the response frees its connection, also when the status check throws.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status throws, so callers handle it like an unreachable server.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * Saves url to path; returns the file, or null when the server has no such file.
     */
    public File downFile(String url, String path) throws IOException {
        return downFile(url, path, null);
    }

    /**
     * As above, telling onDownProgress each new percent below 100 while saving and 100 once the
     * file is complete.
     */
    public File downFile(String url, String path, OnDownProgress onDownProgress) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // Unlike call, a failed status gives null, and no file is created.
            if (!response.isSuccessful()) {
                return null;
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the size is unknown; progress then stays at 0 until the
            // final 100.
            long total = body.contentLength();
            File file = new File(path);
            // An existing file at path is overwritten.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // done * 100 is computed in long: 50 of 200 bytes gives 25.
                    int cur = total > 0 ? (int) (done * 100 / total) : 0;
                    // Each percent is reported once, and 100 is held back until the stream has
                    // ended and the file is closed.
                    if (onDownProgress != null && cur != last && cur < 100) {
                        onDownProgress.onDownProgress(cur);
                        last = cur;
                    }
                }
            }
            if (onDownProgress != null) {
                onDownProgress.onDownProgress(100);
            }
            return file;
        }
    }

    public interface OnDownProgress {
        void onDownProgress(int cur);
    }
}
