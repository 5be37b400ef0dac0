/*
 * Holds one download request (URL, file type, text encoding) together with its result, and turns
 * that result into callbacks. A downloader sets the result, then onReady calls onError when the
 * result is null, or else the callback matching the file type. Subclasses override only the empty
 * callbacks they need.
 */
package com.peltador.pressenginelib.utils;

import java.io.InputStream;

public class DownloadItem {

    public static final int TYPE_TEXT = 1;

    public static final int TYPE_BINARY = 2;

    public static final int TYPE_TEXT_ASYNC_STREAM = 3;

    private String textEncoding = "ISO-8859-1"; // default old-school encoding

    private String fileUrl;

    /**
     * A String for text and async-stream items, a byte[] for binary ones; null means the download
     * failed.
     */
    private Object result;

    private int fileType = TYPE_TEXT;

    private Object userData; // reserved for custom need

    public Object getUserData() {
        return userData;
    }

    public void setUserData(final Object userData) {
        this.userData = userData;
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public void setTextEncoding(final String textEncoding) {
        this.textEncoding = textEncoding;
    }

    public void setResult(final Object result) {
        this.result = result;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(final int fileType) {
        this.fileType = fileType;
    }

    public void onFinishedText(final String result) {
    }

    public void onFinishedBinary(final byte[] result) {
    }

    public void onAsyncStream(final InputStream stream) {
    }

    public void onFinishedAsyncStream() {
    }

    public void onError() {
    }


    /**
     * A result whose class does not match the file type throws ClassCastException at the cast. An
     * unknown type with a non-null result calls no callback.
     */
    public final void onReady() {
        if (result == null) {
            onError();
        } else {
            if (fileType == TYPE_TEXT) {
                onFinishedText((String) result);
            } else if (fileType == TYPE_BINARY) {
                onFinishedBinary((byte[]) result);
            } else if (fileType == TYPE_TEXT_ASYNC_STREAM) {
                onFinishedAsyncStream();
            }
        }
    }

}
