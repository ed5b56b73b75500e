/*
 * Sends name/value parameters as a URL-encoded form and parses the reply body as one JSON object.
 * makeHttpRequest is the header-less form of makeHttpRequest_header, which adds an authorization
 * header carrying the key when one is given. Any exception, from building the URL, connecting,
 * reading or parsing, is logged and turned into an empty JSONObject.
 */
package com.prinelor.sexguide.CommonClass;

import android.util.Log;

import com.prinelor.sexguide.CommonData.GlobalValues;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends form fields to the server and reads its JSON reply. On any failure the reply is an empty JSONObject,
 * so that the caller's own parsing shows its failure message.
 */
public class JsonParser {
    public static JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        return makeHttpRequest_header(url, method, params, null);
    }

    public static JSONObject makeHttpRequest_header(String url, String method, List<NameValuePair> params, String key) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty string; names and values are UTF-8
                // percent-encoded, so "a b" goes out as "a+b".
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean post = method.equals("POST");
            // Any method other than exactly "POST" carries the form in the query string, for
            // example GET with uname=bob opens url?uname=bob; an empty form leaves the URL
            // unchanged.
            HttpURLConnection connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (key != null) {
                connection.setRequestProperty(GlobalValues.authorization_header_name, key);
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Statuses of 400 and above read the error stream, so a JSON error reply is still
            // parsed; a null error stream gives an empty body, which fails to parse and ends in
            // the empty object.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            connection.disconnect();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JsonParser", "request to " + url + " failed", e);
            return new JSONObject();
        }
    }
}
