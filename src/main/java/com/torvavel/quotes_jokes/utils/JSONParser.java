/*
 * Performs a blocking HTTP call with a form-encoded body and parses the whole reply into a
 * JSONObject. The calling thread waits until the body is fully read.
 */
package com.torvavel.quotes_jokes.utils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JSONParser {

    /**
     * Sends params form-encoded with the given method and returns the body as a JSONObject. A failed
     * request, or a body that is no JSON object, gives an empty JSONObject.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined as name=value with '&' between them. An empty params list gives an
            // empty body, which is still written.
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For an error status such as 404, HttpURLConnection throws here, which ends in the
            // catch and gives an empty object. FeedErrorTest depends on this.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8192-byte chunks until read returns -1, so the full body is buffered in memory
            // before parsing.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
