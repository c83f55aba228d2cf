/*
 * Copies the body of the response at a URL into a local file in 1 MiB chunks and reports the
 * outcome as a boolean.
 */
package com.valreza.attendence.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    /**
     * 1024 * 1024 = 1,048,576 bytes, the size of the copy buffer.
     */
    private static final int MEGABYTE = 1024 * 1024;

    /** Returns whether the whole file was written; false when the download or the write failed. */
    public static boolean downloadFile(String url, File outputFile) {
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.connect();
            // For HTTP error statuses, getInputStream throws an IOException, which the catches
            // below turn into a false result.
            InputStream in = c.getInputStream();
            FileOutputStream fos = new FileOutputStream(outputFile);

            c.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read, not the whole buffer.
            while ((bufferLength = in.read(buffer)) > 0) {
                fos.write(buffer, 0, bufferLength);
            }
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the three catches has printed its stack trace.
        return false;
    }
}
