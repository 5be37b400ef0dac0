/*
 * Turns image URLs and asset names into file names with fixed prefixes, so that stored image files
 * can later be recognised by their prefix.
 */
package com.belrivel.conmiokit.model;

/**
 * Generates valid filenames from CM image URLs and asset names
 */
public class FilenameGenerator {
    private static final String IMAGE_PREFIX = "IM_";
    private static final String ASSET_IMAGE_PREFIX = "ASSET_IM_";
    private static final int FILENAME_MAX_LENGTH = 100;

    public static String imageUrlToFilename(String imageUrl) {
        String result = imageUrl.replace('/','_');
        // Slashes become underscores. A result longer than 100 characters keeps only its tail,
        // prefixed with the hash of the whole string. For example, a 150-character result with
        // hash 12345 keeps characters 54 to 148, which is 95 characters, and with the hash gives
        // 100 characters before the prefix; the final character is dropped.
        if (result.length() > FILENAME_MAX_LENGTH){
            int hash = result.hashCode();
            String hashString = String.valueOf(hash);
            int hashStringLength = hashString.length();
            result = result.substring(result.length() - 1 - FILENAME_MAX_LENGTH + hashStringLength, result.length() -1);
            result = hashString + result;
        }
        return IMAGE_PREFIX + result;
    }

    public static String assetToFilenameWithoutExtension(String asset) {
        return ASSET_IMAGE_PREFIX + asset;
    }

    // checks if a file has the image prefix
    public static boolean isImageFilename(String fileName) {
        return fileName.startsWith(IMAGE_PREFIX);
    }
}
