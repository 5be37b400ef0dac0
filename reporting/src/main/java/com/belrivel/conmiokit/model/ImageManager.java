package com.belrivel.conmiokit.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public class ImageManager {

	private static final String TAG = "PressEngineImageManager";
	
    public static final String BUSINESS_WITH_REUTERS_ASSET = "business_with_reuters_asset";

	/**
	 * Writes the given data to the filesystem under the file name that is calculated from the image url
	 * @param url the url of the image 
	 * @param ctx the application context
	 * @param data raw image data
	 * @see FilenameGenerator#imageUrlToFilename(String)
	 */
	public static void writeImageDataToFile(String url, Context ctx, byte[] data) {
        // Failures are only logged, so the caller cannot tell a failed write from a successful
        // one.
        try {
        	String filename = FilenameGenerator.imageUrlToFilename(url);
            FileOutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(data);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.i(TAG, "Can't create image: " + url);
        } catch (IOException e) {
            Log.i(TAG, "Error writing image: " + url);
        }
    }
    
    /**
     * Writes the given data to the filesystem under the file name that is calculated from the asset name
     * @param asset the name of the asset 
     * @param url the url of the image, used for the file extension
     * @param ctx the application context
     * @param data raw image data
     * @see FilenameGenerator#assetToFilenameWithoutExtension(String)
     */
	public static void writeAssetImageDataToFile(String asset, String url, Context ctx, byte[] data) {
        try {
        	// Any earlier file for this asset is deleted first, because its extension may differ
        	// from the new one and findAssetFile returns only the first match.
        	String previous = findAssetFile(FilenameGenerator.assetToFilenameWithoutExtension(asset), ctx);
        	if (previous != null) {
        		ctx.deleteFile(previous);
        	}
        	String extension = extensionFromUrl(url);
        	String filename = FilenameGenerator.assetToFilenameWithoutExtension(asset) + extension;
            FileOutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(data);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.i(TAG, "Can't create asset image: " + asset);
        } catch (IOException e) {
            Log.i(TAG, "Error writing asset image: " + asset);
        }
    }
    
    private static String extensionFromUrl(String url) {
    	String extension = ".png";
    	// The extension is whatever follows the last dot, which can include query text; text
    	// that contains a slash is not used, and ".png" is kept instead.
    	String[] split = url.split("\\.");
    	// split always returns at least one element for a non-empty string, so only the slash
    	// check can keep the default.
    	if (split.length > 0 && !split[split.length - 1].contains("/")) {
    		extension = "." + split[split.length - 1];
    	}
    	
    	return extension;
    }
    
    /**
     * Checks if the image exists in the filesystem. This method checks only for file existence, so does not guarantee
     * the data to be readable.
     * @param url URL of the image
     * @param ctx application context
     * @return true if the file exists, false otherwise
     */
    public static boolean isImageInFileSystem(String url, Context ctx) {
    	String fileName = FilenameGenerator.imageUrlToFilename(url);
        return ctx.getFileStreamPath(fileName).exists();
    }

	public static Drawable getDrawableFromFile(String url, Context ctx) {
        Drawable im = null;
        try {
            FileInputStream fis = ctx.openFileInput(FilenameGenerator.imageUrlToFilename(url));
            // Returns null when the file does not exist; a missing file is not logged.
            im = BitmapDrawable.createFromStream(fis, url);
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            Log.i(TAG, "Error reading image: " + url);
        }
        return im;
    }
    
    public static Drawable getAssetDrawableFromFile(String asset, Context ctx) {
        Drawable im = null;
        try {
        	String fileName = FilenameGenerator.assetToFilenameWithoutExtension(asset);
        	String result = findAssetFile(fileName, ctx);
        	if (result == null) {
        		return null;
        	}
            FileInputStream fis = ctx.openFileInput(result);
            im = BitmapDrawable.createFromStream(fis, result);
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            Log.i(TAG, "Error reading asset image: " + asset);
        }
        return im;
    }
    
    
    /**
     * Returns the first file whose name starts with the prefix, so one asset name that is a prefix
     * of another can match the other's file.
     */
    private static String findAssetFile(String partialName, Context ctx) {
    	String result = null;
    	for (String name : ctx.fileList()) {
    		if (name.startsWith(partialName)) {
    			result = name;
    			break;
    		}
    	}
    	return result;
    }

	public static Bitmap getBitmapFromFile(String url, Context ctx) {
        Bitmap im = null;
        try {
            FileInputStream fis = ctx.openFileInput(FilenameGenerator.imageUrlToFilename(url));
            im = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            Log.i(TAG, "Error reading image: " + url);
        }
        return im;
    }
    
    
    /**
     * Beware! This will delete all stored images from the filesystem that are not in the given set
     */
    public static void removeAllImagesExcept(Set<String> except, Context ctx) {
    	// Only files with the IM_ prefix are deleted, so asset images (ASSET_IM_) are never
    	// removed here. The set must hold file names, not URLs.
    	String[] files = ctx.fileList();
    	for (String file : files) {
    		if ( (!except.contains(file)) && FilenameGenerator.isImageFilename(file)) {
    			ctx.deleteFile(file);
    		}
    	}
    }
 
    /**
     * Removes a specific file that contained an image with the given URL 
     */
	public static void removeFileFromURL(Context ctx, String url)
	{
		String filename = FilenameGenerator.imageUrlToFilename(url); 
		ctx.deleteFile(filename);
	}

}
