/*
 * The task takes the form body as its first argument and writes the whole multipart body by hand
 * in doInBackground, on a worker thread. onPostExecute then hands the result to the listener. The
 * file map pairs each part name with a file path, and each file is streamed into the request
 * rather than read into memory first. Any failure, whether opening the connection, reading a file
 * or getting the response, ends in false rather than an exception.
 */
package com.obvizo.v2.core.forms.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a form to the app's server: a multipart POST to {@code <apiurl>/sections/<id>/forms} of the
 * body as the part "form" and each file as a part named by its field's id. The listener hears on
 * the main thread whether the server took it.
 */
public class FormSendAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = FormSendAsyncTask.class.getSimpleName();
    /**
     * The same value goes in the Content-Type header and before each part, so the two must stay
     * alike.
     */
    private static final String BOUNDARY = "----GBFormBoundary7MA4YWxkTrZu0gW";

    public interface OnSendFormListener {
        void onSendFormFinished(boolean success);
    }

    private final String mUserAgent;
    private final String mSectionId;
    private final Map<String, String> mFilesMap;
    private final OnSendFormListener mListener;

    public FormSendAsyncTask(Activity activity, String sectionId, Map<String, String> filesMap, OnSendFormListener listener) {
        mUserAgent = Utils.getUserAgent(activity);
        mSectionId = sectionId;
        mFilesMap = filesMap;
        mListener = listener;
    }

    /** True when the server answered the post with a 2xx code. */
    @Override
    protected Boolean doInBackground(String... body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Settings.getGbsettingsAppApiurl() + "/sections/" + mSectionId + "/forms").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", mUserAgent);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The stream is closed before getResponseCode is read, which ends the request body.
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                // Each part header begins with CRLF, so the body opens with a blank line before
                // the first boundary, which multipart parsers take as a preamble.
                writePartHeader(out, "form", null, "application/json; charset=UTF-8");
                out.write(body[0].getBytes(StandardCharsets.UTF_8));
                for (Map.Entry<String, String> file : mFilesMap.entrySet()) {
                    File source = new File(file.getValue());
                    // The part's filename is the path's last segment: for example,
                    // "/data/x/photo.jpg" gives "photo.jpg".
                    writePartHeader(out, file.getKey(), source.getName(), "application/octet-stream");
                    try (InputStream in = new FileInputStream(source)) {
                        Utils.copyStream(in, out);
                    }
                }
                // The boundary followed by "--" tells the server that no part follows.
                out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            }
            int code = connection.getResponseCode();
            // For example, 201 gives true, and 302 or 404 give false.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            // The failure is only logged, and the caller hears false on the main thread.
            GBLog.w(TAG, "form not sent: " + e);
            return false;
        } finally {
            // The connection is null only when building or opening the URL threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The boundary before a part, and its headers. */
    private static void writePartHeader(DataOutputStream out, String name, String fileName, String type) throws java.io.IOException {
        // The body part passes a null fileName and so gets no filename attribute; name "f1" with
        // "a.png" gives form-data; name="f1"; filename="a.png".
        String disposition = "form-data; name=\"" + name + "\"" + (fileName == null ? "" : "; filename=\"" + fileName + "\"");
        out.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: " + disposition + "\r\nContent-Type: " + type + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // This runs on the main thread after doInBackground returns.
        mListener.onSendFormFinished(success);
    }
}
