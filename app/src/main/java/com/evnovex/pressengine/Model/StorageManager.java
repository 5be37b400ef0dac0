/*
 * Keeps the Drive bookmark file's resource id in one private internal file, so the bookmark tasks
 * can look up the file directly instead of searching Drive.
 */
package com.evnovex.pressengine.Model;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageManager {

    /**
     * Replaces any earlier id. Errors are only logged, so on failure the next getFileName may
     * return an old id or an empty string.
     */
    void saveFileName(Context context, String filename) {
        try {
            FileOutputStream fos = context.openFileOutput("internalStorage",Context.MODE_PRIVATE);
            // Uses the platform default charset, while getFileName reads the bytes back one at a
            // time as chars.
            fos.write(filename.getBytes());
            fos.close();
        }
        catch(Exception e){
            if(e.getLocalizedMessage() !=null) {
                Log.e("Philly", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Reads the file byte by byte and turns each byte into one char, so only single-byte text
     * comes back unchanged. A missing file or read error gives an empty string.
     */
    public String getFileName(Context context){
        try {
            FileInputStream fis = context.openFileInput("internalStorage");
            StringBuilder stringBuilder = new StringBuilder("");
            int content;
            while ((content = fis.read()) != -1){
                stringBuilder.append(Character.toString((char) content));
            }
            fis.close();
            return stringBuilder.toString();
        }
        catch (IOException e){
            if(e.getLocalizedMessage() !=null) {
                Log.e("Philly", e.getLocalizedMessage());
            }
        }
        // An empty string is the sign the bookmark tasks check for meaning no saved id.
        return "";
    }
}
