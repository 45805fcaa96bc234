/*
 * Sets up EmojiCompat with a downloadable emoji font, and tests whether a string is a single emoji
 * with a regex. EmojiCompat.init installs one process-wide instance, so initEmojiCompat has to run
 * before views rely on EmojiCompat. The outcome of the font download is only logged through the
 * init callback.
 */
package com.valdanor.im.uikit.utils;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;

import java.util.regex.Pattern;

public class EmojiCompatHelper {

    private static final String TAG = "EmojiCompatHelper";

    private static final boolean USE_BUNDLED_EMOJI = true;

    /**
     * 匹配单个emoji表情字符
     */
    private static final Pattern CHECK_EMOJI = Pattern.compile(
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * Init
     */
    public static void initEmojiCompat(Context context) {
        // Asks the Google Play services fonts provider for the emoji font; the certificate array
        // resource is used to verify that provider.
        final FontRequest request = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        // Uses the application context so the config keeps no activity alive. setReplaceAll(true)
        // makes EmojiCompat draw every emoji it supports with the downloaded font, not only those
        // the system font lacks.
        final EmojiCompat.Config config = new FontRequestEmojiCompatConfig(context.getApplicationContext(), request);
        config.setReplaceAll(true)
                .registerInitCallback(new EmojiCompat.InitCallback() {
                    @Override
                    public void onInitialized() {
                        Log.i(TAG, "EmojiCompat initialized");
                    }

                    @Override
                    public void onFailed(@Nullable Throwable throwable) {
                        Log.e(TAG, "EmojiCompat initialization failed", throwable);
                    }
                });
        EmojiCompat.init(config);
    }

    public static boolean isEmoji(String val) {
        // Strings shorter than two chars are rejected first. matches() then requires the whole
        // string to be one match of the pattern, so any extra character makes the result false.
        if (val == null || val.length() < 2) {
            return false;
        }

        return CHECK_EMOJI.matcher(val).matches();
    }
}
