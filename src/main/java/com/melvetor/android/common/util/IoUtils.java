/*
 * Static helpers for closing resources without throwing and for reading or writing whole files.
 * The read methods open a stream, loop until end of input, and close what they opened in finally
 * through closeQuietly, so a failed read still releases the file. Failures are logged, not thrown:
 * readBytes then returns an empty array, readText returns the text gathered so far, and writeBytes
 * just stops.
 */
package com.melvetor.android.common.util;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class IoUtils {
    public IoUtils() {
        super();
    }
    
    /**
     * Null is ignored, and any Exception from close is printed and swallowed.
     */
    public static void closeCursor(Cursor cursor) {
        if(cursor != null) {
            try {
                cursor.close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Only IOException is caught; a runtime exception from close still reaches the caller.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * True only for an existing regular file; null or a directory gives false.
     */
    public static boolean isExistingFile(@Nullable File file) {
        return file == null || !file.isFile() ? false : file.exists();
    }
    
    public static byte[] readBytes(File file) {
        byte[] bytes = new byte[0];
        FileInputStream input = null;
        // A null or missing file yields an empty array, not null, unlike readText.
        if(file == null || !file.exists()) {
            return bytes;
        }
        byte[] buffer = new byte[0x1000];
        ByteArrayOutputStream output = null;
        try {
            input = new FileInputStream(file);
            output = new ByteArrayOutputStream();
            // read returns -1 at end of file. Only the count actually read is copied, so a short
            // final read of 100 bytes adds just those 100.
            int read = input.read(buffer, 0, 0x1000);
            while(read != -1) {
                output.write(buffer, 0, read);
                read = input.read(buffer, 0, 0x1000);
            }
            // If reading throws, this line is skipped and the empty array from the start is
            // returned.
            bytes = output.toByteArray();
        }
        catch(Exception e) {
            Logger.w("IoUtils", e);
        }
        finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(output);
        }
        return bytes;
    }
    
    public static String readText(File file) {
        String line;
        FileInputStream input = null;
        // Unlike readBytes, a null or missing file gives null.
        if(file == null || !file.exists()) {
            return null;
        }
        StringBuilder builder = new StringBuilder(0x1000);
        BufferedReader reader = null;
        try {
            input = new FileInputStream(file);
            // With no charset given, InputStreamReader decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(input));
            do {
                line = reader.readLine();
                if(line == null) {
                    break;
                }
                // Line terminators are dropped, so a file with lines a and b yields "ab".
                builder.append(line);
            }
            while(true);
        }
        catch(Exception e) {
            Logger.w("IoUtils", e);
        }
        finally {
            // Closing the reader also closes input, and closing a FileInputStream twice is
            // harmless.
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(reader);
        }
        // After an exception, the lines read so far are still returned.
        return builder.toString();
    }
    
    public static void writeBytes(String path, byte[] data) {
        FileOutputStream output = null;
        try {
            // A null or empty path returns before anything is opened; finally still runs and skips
            // the null stream.
            if(TextUtils.isEmpty(path)) {
                return;
            }
            // FileOutputStream truncates an existing file, so data replaces its previous contents.
            output = new FileOutputStream(path);
            output.write(data);
            output.flush();
        }
        catch(IOException e) {
            Logger.w("IoUtils", e);
        }
        finally {
            IoUtils.closeQuietly(output);
        }
    }
}
