/*
 * Copies an asset stream into memory in 8 KB chunks, then decodes all of it at once as UTF-8 text.
 */
package pellerix.staar7th.helpers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file from the app's assets as text; null when it cannot be read.
 */
public class LoadJsonFromFile {

    public String read(String path, Context context) {
        // Try-with-resources closes the asset stream on both the return path and the failure path.
        try (InputStream inputStream = context.getAssets().open(path)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // All bytes are decoded only at the end, so a multibyte character split across two
            // chunks is still decoded correctly.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives null, so callers must check before parsing.
            return null;
        }
    }
}
