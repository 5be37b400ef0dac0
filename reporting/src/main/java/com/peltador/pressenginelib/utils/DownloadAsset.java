package com.peltador.pressenginelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrivel.conmiokit.model.ImageManager;

/**
 * Helper class to handle asset download. Provides abstraction from network layer.
 */
public class DownloadAsset extends DownloadItem {
    /**
     * Asset name of the section header logo.
     */
    public static final String HEADER_IMAGE_ASSET = "section_header_logo";

    private String assetName;

    private Context appContext;

    /**
     * Constructs new asset download helper instance.
     * @param context - to get application context for file operations.
     * @param assName - asset name, under which the image is stored.
     * @param url - URL of the asset image to download.
     */
    public DownloadAsset(final Context context, final String assName, final String url) {
        this.assetName = assName;
        this.appContext = context.getApplicationContext();
        this.setFileUrl(url);
        this.setFileType(DownloadItem.TYPE_BINARY);
    }

    @Override
    public void onFinishedBinary(final byte[] data) {
        // The bytes are decoded only to check that they form an image; the bitmap itself is thrown
        // away.
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmp != null) {// proceed only on valid bitmap
            // The file is written only if decoding succeeds. An invalid image fails without
            // calling onError.
            ImageManager.writeAssetImageDataToFile(this.assetName, this.getFileUrl(), this.appContext, data);
        }
    }

}
