package com.peltador.pressenginelib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrivel.conmiokit.model.ImageManager;

/**
 * Helper class to load image for UI elements.
 * Uses DownloadImage to perform load from remote server.
 */
public class ImageLoader {

    private static final String TAG = "pressengine_imageloader";

    /**
     * Method to asynchronously try to get image.
     * @param url
     *                      Used to take image from cache, or download.
     * @param ctx
     *                      Needed for DownloadImage class to write the image to local storage, if needed.
     */
    public void loadImage(final String url, final Context ctx) {
        // A cached file is preferred and delivered synchronously, before this method returns.
        Bitmap result = ImageManager.getBitmapFromFile(url, ctx);
        if (result != null) {
            onImageReady(result, url);
        } else {
            // The callbacks of the anonymous download forward to this loader, so subclasses
            // override onImageReady and onImageError.
            DownloadImage download = new DownloadImage(ctx, url) {

                @Override
                public void onFinishedImage(final Bitmap bmp) {
                    onImageReady(bmp, url);
                }

                @Override
                public void onError() {
                    onImageError(url);
                }
            };
            AsyncFileDownloader downloader = new AsyncFileDownloader();
            // Plain execute is used here, not executeSafe, so a rejected execution throws to the
            // caller.
            downloader.execute(download);
        }
    }
    /**
     * This callback is called when image was loaded and is ready to be used.
     *
     * @param bmp
     *                      The loaded image.
     * @param url
     *                      The URL of the loaded image.
     */
    public void onImageReady(final Bitmap bmp, final String url) {

    }

    /**
     * This callback is called when error occurs during image load.
     * @param url.
     */
    public void onImageError(final String url) {

    }
}
