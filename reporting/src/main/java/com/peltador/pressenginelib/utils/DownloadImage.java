/*
 * Binary download item that treats the bytes as an image. Bytes that don't decode to a Bitmap go
 * to onError. Otherwise they are saved to the image file keyed by the URL, and the decoded bitmap
 * is passed to onFinishedImage for subclasses to use.
 */
package com.peltador.pressenginelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrivel.conmiokit.model.ImageManager;

public class DownloadImage extends DownloadItem {

    private Context appContext;

    public DownloadImage(final Context context, final String url) {
        this.appContext = context.getApplicationContext();
        this.setFileUrl(url);
        this.setFileType(DownloadItem.TYPE_BINARY);
    }

    public void onFinishedImage(final Bitmap bmp) {
    }

    @Override
    public void onFinishedBinary(final byte[] data) {

        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmp == null) {
            onError();
        } else {
            ImageManager.writeImageDataToFile(getFileUrl(), appContext, data);
            onFinishedImage(bmp);
        }
    }

}
