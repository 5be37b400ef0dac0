package com.peltador.pressenginelib.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belrivel.conmiokit.model.ImageManager;
import com.belrivel.conmiokit.model.Storage;

import java.util.Set;

/**
 * This class takes care of file cleanup in the app's directory.
 * It will query the database for all the images in use and cross with the ones in the app's directory.
 * All the redundant files will be deleted.
 */
public class ArticleRemover extends AsyncTask<Context, Void, Void>{

    private static final String TAG = "pressengine.utils.ArticleRemover";

    @Override
    protected Void doInBackground(final Context... params) {
        Log.d(TAG, "Started cleanup");
        // Only the first context is used. Calling with no arguments throws an index exception, not
        // this null check.
        Context ctx = params[0];
        if(ctx == null) {
            Log.w(TAG, "Null context. Exiting");
            return null;
        }

        // Every image file not listed in the database is removed. If this set is empty, all stored
        // images are deleted.
        Storage db = Storage.getDataService(ctx);

        //images
        Set<String> files = db.getAllImageFiles();
        ImageManager.removeAllImagesExcept(files, ctx);

        Log.d(TAG, "Cleanup complete");
        return null;
    }

}
