/*
 * Downloads each DownloadItem's URL with an HTTP GET on the AsyncTask worker thread, one item
 * after another. Depending on the item's file type, the body is stored in the item as text, as
 * bytes, or handed over as a stream. Back on the main thread, onPostExecute calls onReady on every
 * item, which picks the success or error callback by whether a result was set. Failed requests,
 * non-200 responses and thrown exceptions all leave the result unset, so they surface as onError.
 * A static counter tracks how many tasks are between start and finish.
 */
package com.peltador.pressenginelib.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class AsyncFileDownloader extends AsyncTask<DownloadItem, Integer, List<DownloadItem>> {

    private static final String TAG = "PressEnginge.AsyncFileDownloader";

    /**
     * Incremented on the worker thread and decremented on the main thread, which is why it is
     * changed only through the synchronized adjuster.
     */
    private static int runningTaskCount = 0;

    @SuppressWarnings("static-access")
    private static synchronized void adjustRunningCount(final int value) {
        runningTaskCount += value;
    }

    /**
     * As method execute may throw RejectedExecutionException, which is an unchecked exception,
     * this method is introduced, which captures the exception.
     * @param data
     */
    public void executeSafe(final DownloadItem... data) {
        try{
            // If execute throws, no download happens, so each item's onReady finds no result and
            // calls onError (unless a result was set earlier).
            super.execute(data);
        }
        catch(Exception e){
            Log.d(TAG, "Execution error: " + e.getMessage());
            for(DownloadItem item: data ){
                item.onReady();
            }
        }
    }

    @Override
    protected List<DownloadItem> doInBackground(final DownloadItem... params) {
        adjustRunningCount(1);

        List<DownloadItem> result = new ArrayList<DownloadItem>();
        for (DownloadItem data : params) {
            // Each item is added whether or not its download succeeded; success is judged later
            // from its result.
            readUrlGET(data);
            result.add(data);
        }
        return result;
    }

    @Override
    protected void onPostExecute(final List<DownloadItem> items) {
        adjustRunningCount(-1);

        for (DownloadItem instance : items) {
            instance.onReady();
        }
    }

//text--start
    private static final int BUFFER_SIZE = 1024;
    private void handleTextStream(final InputStream stream, final DownloadItem arg) throws Exception {
        // Decodes with the item's own encoding, which is ISO-8859-1 unless changed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, arg.getTextEncoding()), BUFFER_SIZE);
        StringBuilder s = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine strips line terminators, so every line is re-joined with a newline:
            // "a\r\nb" becomes "a\nb\n".
            s.append(line);
            s.append('\n');
        }

        arg.setResult(s.toString());
    }
//text--end

//gen--start
    private static final int TIMEOUT = 4000; //in milliseconds

    private void handleAsyncStream(final InputStream stream, final DownloadItem arg) throws Exception {
        // The item reads the stream here, on the worker thread, and must finish before readUrlBase
        // closes it.
        arg.onAsyncStream(stream);
        // An empty string rather than null, so onReady treats the stream as delivered and calls
        // onFinishedAsyncStream.
        arg.setResult("");
    }
//gen--end

//binary---start
    private void handleBinaryStream(final InputStream stream, final DownloadItem arg) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            // Reads up to 1024 bytes per pass; -1 marks the end of the stream.
            int readLen = stream.read(buffer, 0, BUFFER_SIZE);
            if (readLen == -1) {
                break;
            }
            output.write(buffer, 0, readLen);
        }

        arg.setResult(output.toByteArray());
    }
//binary--end

    private void readUrlGET(final DownloadItem data) {
        readUrlBase(new HttpGet(data.getFileUrl()), TIMEOUT, data);
    }

    private void readUrlBase(final HttpRequestBase baseRequest, final int timeout, final DownloadItem arg) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // The same 4000 ms limit applies to connecting and to each socket read.
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeout);

        // Exceptions anywhere in the request or stream handling are caught silently; the item's
        // result stays null unless a handler set it before the failure.
        try {
            HttpResponse httpResponse = httpclient.execute(baseRequest);
            int responseStatus = httpResponse.getStatusLine().getStatusCode();
            if (responseStatus == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();

                InputStream inputStream = entity.getContent();

                // Any other file type reads nothing, so the result stays null and the item gets
                // onError.
                int fileType = arg.getFileType();
                if (fileType == DownloadItem.TYPE_TEXT) {
                    handleTextStream(inputStream, arg);
                } else if (fileType == DownloadItem.TYPE_BINARY) {
                    handleBinaryStream(inputStream, arg);
                } else if (fileType == DownloadItem.TYPE_TEXT_ASYNC_STREAM) {
                    handleAsyncStream(inputStream, arg);
                }

                inputStream.close();
            } else {
                Log.d(TAG, "Response status code: " + responseStatus);
            }
        } catch (Exception e) {
        }
    }
}
