// Stand-in for lite-http (not served by the registry): runs requests over HttpURLConnection in
// UTF-8; when the system property mrobot.server is set, every request goes to that server.
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiteHttp {
    private static Handler mainHandler;
    private final HttpConfig config;

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    /** The client; this one is backed by HttpURLConnection. */
    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    public HttpConfig getConfig() {
        return config;
    }

    public <T> Response<T> executeOrThrow(AbstractRequest<T> request) throws HttpException {
        return new Response<T>(send(request));
    }

    /** The result, or null when the request fails. */
    public <T> T perform(AbstractRequest<T> request) {
        try {
            return send(request);
        } catch (HttpException e) {
            return null;
        }
    }

    /** Runs the request on a worker thread and reports the outcome to its listener. */
    public <T> void executeAsync(final AbstractRequest<T> request) {
        // Each call starts its own thread; lite-http runs asynchronous requests on its own
        // executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpListener<T> listener = request.getHttpListener();
                T result = null;
                HttpException error = null;
                try {
                    result = send(request);
                } catch (HttpException e) {
                    error = e;
                }
                if (listener == null) {
                    return;
                }
                final T data = result;
                final HttpException e = error;
                deliver(listener, new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            listener.onSuccess(data, new Response<T>(data));
                        } else {
                            listener.onFailure(e, new Response<T>(null));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Points the url at the server named by the system property mrobot.server when it is set: an
     * absolute http(s) url keeps its path and query, a path-only url gets the server prepended.
     */
    static String serverUrl(String url) {
        // No such rewrite exists in lite-http, where every request goes to the url it was built
        // with.
        String base = System.getProperty("mrobot.server");
        if (base == null || base.length() == 0) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {
            return base + (url.startsWith("/") ? "" : "/") + url;
        }
        int i = url.indexOf("//") + 2;
        while (i < url.length() && "/?#".indexOf(url.charAt(i)) < 0) {
            i++;
        }
        return base + url.substring(i);
    }

    @SuppressWarnings("unchecked")
    private <T> T send(AbstractRequest<T> request) throws HttpException {
        String url = serverUrl(request.getUri());
        Map<String, String> params = request.getParamMap();
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            char sep = url.indexOf('?') < 0 ? '?' : '&';
            for (Map.Entry<String, String> p : params.entrySet()) {
                sb.append(sep).append(UrlEncodedFormBody.encode(p.getKey()))
                        .append('=').append(UrlEncodedFormBody.encode(p.getValue()));
                sep = '&';
            }
            url = sb.toString();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Only Post is sent as POST and every other method as GET, while lite-http sends each
            // HttpMethods value as named.
            conn.setRequestMethod(request.getMethod() == HttpMethods.Post ? "POST" : "GET");
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getSocketTimeout());
            if (config.getUserAgent() != null) {
                conn.setRequestProperty("User-Agent", config.getUserAgent());
            }
            List<NameValuePair> common = config.getCommonHeaders();
            if (common != null) {
                for (NameValuePair h : common) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            HttpBody body = request.getHttpBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                conn.setFixedLengthStreamingMode(body.getBytes().length);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes());
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new HttpException("HTTP " + code + " from " + url, null);
            }
            InputStream in = conn.getInputStream();
            try {
                if (request instanceof FileRequest) {
                    return (T) save((FileRequest) request, in, conn.getContentLength());
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes, null, null, -1);
                // Every request except a file download gets the body as a String cast to T;
                // lite-http runs the request's own data parser, so a JSON request there yields the
                // parsed model.
                return (T) bytes.toString(charset(conn.getContentType()));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new HttpException(e.toString() + " from " + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static File save(FileRequest request, InputStream in, long total) throws IOException {
        File file = new File(request.getFileSavePath());
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out, request, request.getHttpListener(), total);
        } finally {
            out.close();
        }
        return file;
    }

    /** Copies the body, reporting progress to a listener that asked for it. */
    private static <T> void copy(InputStream in, OutputStream out, final AbstractRequest<T> request,
                                 final HttpListener<T> listener, final long total) throws IOException {
        byte[] buf = new byte[8192];
        long len = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            len += n;
            if (listener != null && listener.isReadingNotify()) {
                final long read = len;
                deliver(listener, new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoading(request, total, read);
                    }
                });
            }
        }
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            int i = contentType.toLowerCase(Locale.US).indexOf("charset=");
            if (i >= 0) {
                return contentType.substring(i + 8).split(";")[0].replace("\"", "").trim();
            }
        }
        return "UTF-8";
    }

    /** Runs a listener callback on the main thread, or right here if the listener asked so. */
    private static void deliver(HttpListener<?> listener, Runnable callback) {
        if (!listener.isRunOnUiThread()) {
            callback.run();
            return;
        }
        synchronized (LiteHttp.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(callback);
    }
}
