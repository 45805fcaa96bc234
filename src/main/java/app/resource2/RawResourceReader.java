package app.resource2;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file of res/raw, such as a shader source.
 */
public final class RawResourceReader {

    private RawResourceReader() {
    }

    /**
     * The whole text, lines joined by "\n"; null when the resource cannot be read.
     */
    public static String readRawResource(@NonNull Context context, int resId) {
        try (InputStream input = context.getResources().openRawResource(resId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            return text.toString();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
