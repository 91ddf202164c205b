// Replacement for the app's outside HTTP library (multipart upload), written from the app's calls;
// the served httpmime builds the form body.
package com.net.http.core.request;

import com.a.a.b.q;
import com.net.http.core.MultipartParams;
import com.net.http.core.Request;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * POSTs the files of params as multipart/form-data and gives the JSON answer. The listener's
 * progress is the file bytes sent out of fileSize.
 */
public class MultipartRequest extends Request<JSONObject> {

    private final MultipartParams params;
    private final long fileSize;
    private long sent;
    private long reported;

    public MultipartRequest(String url, MultipartParams params, long fileSize, q<JSONObject> listener) {
        super(1, url, listener);
        this.params = params;
        this.fileSize = fileSize;
    }

    @Override
    protected void writeBody(HttpURLConnection conn) throws IOException {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, File> field : params.entrySet()) {
            builder.addPart(field.getKey(), new FileBody(field.getValue()) {
                @Override
                public void writeTo(OutputStream out) throws IOException {
                    super.writeTo(new FilterOutputStream(out) {
                        @Override
                        public void write(byte[] b, int off, int len) throws IOException {
                            out.write(b, off, len);
                            sent(len);
                        }
                    });
                }
            });
        }
        HttpEntity entity = builder.build();
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(entity.getContentLength());
        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
        OutputStream out = conn.getOutputStream();
        entity.writeTo(out);
        out.close();
    }

    private void sent(long bytes) throws IOException {
        if (canceled) {
            throw new InterruptedIOException("upload cancelled");
        }
        sent += bytes;
        // A step is reported for every 1% (or 64 KB) sent, and at the end.
        if (sent >= fileSize || sent - reported >= Math.max(65536, fileSize / 100)) {
            reported = sent;
            progress(sent, fileSize);
        }
    }

    @Override
    protected JSONObject parse(byte[] answer) throws Exception {
        return new JSONObject(new String(answer, "UTF-8"));
    }
}
