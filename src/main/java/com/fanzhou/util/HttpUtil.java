/*
 * Sends requests over HttpURLConnection. open sets both timeouts, get or post sends the request,
 * and read checks the status, drains the body as UTF-8 and then disconnects. The two request
 * methods turn any IOException into null, while get and post let it through to the caller.
 * buildQuery builds the form body for the POST path.
 */
package com.fanzhou.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Plain HTTP over HttpURLConnection (which honours the JVM's http.proxyHost/http.proxyPort).
 * The request methods return the body, or null on any failure.
 */
public class HttpUtil {

    /**
     * In milliseconds and used for both connecting and reading, so a single stalled step fails
     * after 15 s.
     */
    static final int TIMEOUT = 15000;

    /** GET. */
    public static String requestString(String url) {
        try {
            return get(url);
        } catch (IOException e) {
            return null;
        }
    }

    /** Form-encoded POST of params. */
    public static String requestStringWithParams(String url, List<NameValuePair> params) {
        try {
            // The query is encoded to UTF-8 bytes here, which matches the charset named in the
            // content type.
            return post(url, buildQuery(params).getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        return read(conn);
    }

    /** POST of a ready body with its content type. */
    public static String post(String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        // Must be set before getOutputStream; without it the connection refuses to give an output
        // stream.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            // Closing the stream ends the body before read asks for the response.
            out.close();
        }
        return read(conn);
    }

    /** name=value&... with UTF-8 encoded values. */
    public static String buildQuery(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params) {
                // The separator goes only between pairs: [a=1, b=2] gives a=1&b=2, and null or
                // empty params give "".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // encodeParam turns a null name or value into "", so a pair with a null value
                // comes out as name=.
                sb.append(UrlUtils.encodeParam(p.getName())).append('=').append(UrlUtils.encodeParam(p.getValue()));
            }
        }
        return sb.toString();
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    static String read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // Any code outside 200–299, such as 404, throws, so callers of the request methods get
            // null instead of an error page body.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, and any result that is not positive stops the
            // loop.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // The bytes are collected first and decoded once, so a multi-byte character split
            // across two buffers still decodes whole.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            conn.disconnect();
        }
    }
}
