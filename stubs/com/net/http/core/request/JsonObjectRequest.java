// Replacement for the app's outside HTTP library (JSON request), written from the app's calls.
package com.net.http.core.request;

import com.a.a.b.q;
import com.net.http.core.Request;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** A request whose answer is a JSON object; a POST sends body (none when it is null). */
public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject body;

    public JsonObjectRequest(int method, String url, JSONObject body, q<JSONObject> listener) {
        super(method, url, listener);
        this.body = body;
    }

    @Override
    protected void writeBody(HttpURLConnection conn) throws IOException {
        if (!"POST".equals(conn.getRequestMethod())) {
            return;
        }
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes("UTF-8");
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(bytes.length);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(bytes);
        out.close();
    }

    @Override
    protected JSONObject parse(byte[] answer) throws Exception {
        return new JSONObject(new String(answer, "UTF-8"));
    }
}
