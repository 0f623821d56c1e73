package com.brivovia.payment.lib.net;

import com.brivovia.payment.lib.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form parameters and returns the reply. When the Java system property payment.server is
 * set, e.g. to http://127.0.0.1:8123, every request goes to that server with the path of its URL.
 */
public class HttpRequester {
    /**
     * Applied separately to connect and to read, 30 seconds each.
     */
    private static final int TIMEOUT_MS = 30000;

    static String target(String url) throws IOException {
        String server = System.getProperty("payment.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        return server + new URL(url).getPath();
    }

    /**
     * Returns the body of a 200 reply and null for any other status; a failed connection throws.
     */
    public byte[] post(String url, Map<String, ?> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Keys and values are URL-encoded as UTF-8, in the map's iteration order. A null value is
        // sent as the text "null".
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            // The body must be written and closed before getResponseCode, which completes the
            // request.
            out.close();
            // Any status other than 200, redirects included, gives null and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            StreamUtil.copy(in, body);
            in.close();
            return body.toByteArray();
        } finally {
            // Runs on every path, exceptions included, so the connection is always released.
            connection.disconnect();
        }
    }
}
