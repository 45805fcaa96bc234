/*
 * Static Android helpers for the chat UI: dp and px conversion, file and video measurement, media
 * type checks by extension, PIN validation, text cleanup, and window and status bar setup. Many
 * methods read the global context from Doraemon.getContext() instead of taking one, so that
 * context must be set before they run. The video helpers work as a chain: getVideoRatio samples a
 * frame through getFirstFrameByVideo. That method uses getDominantColor to skip frames whose
 * dominant color comes out as 0. saveCoverBitmapToFile writes a bitmap under the cache folder
 * named by getVideoCoverDir. In the media and file readers, failures are logged and turned into
 * null, 0 or a default value rather than thrown.
 */
package com.valdanor.im.uikit.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.common.utils.StringUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.utils.immersion.StatusBarUtil;
import com.valdanor.im.uikit.widget.WaterMarkDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import apm.file.SensitiveApiGuard;

public class AndTools {
    private static final String TAG = "AndTools";
    /**
     * Byte sizes in powers of 1024, used as thresholds and divisors by getFileSize,
     * isFileSizeValid and getVideoSize; TB is a long because it exceeds the int range.
     */
    public static final long GB = 1073741824L;
    public static final long TB = 1099511627776L;
    public static final int MB = 1048576;
    public static final int KB = 1024;
    /**
     * Status bar color that setImmersion applies when setStatusBarDarkTheme reports failure.
     */
    private static final int DEFAULT_IMMERSION_COLOR = 0x55000000;
    /**
     * Unicode line and paragraph separators, which replaceUnknownNewLineChar maps to '\n' together
     * with '\r'.
     */
    private static final char LINE_SEPARATOR_CHAR = 0x2028;
    private static final char PARAGRAPH_SEPARATOR_CHAR = 0x2029;
    private static final char NEW_LINE_CHAR = '\n';
    private static final char CR_CHAR = '\r';

    private static final String VALID_GESTURE_TAG = "valid_gesture";
    private static final String LOGOUT_STATE_TAG = "logout_state";
    private static final String FLOWER_NAME_TAG = "flower_name";

    public static final String LANG_ZH_CN = "zh_CN";

    private static final String TMP_IMG_PATH = "tmp/img/";
    private static final String INTERNAL_VIDEO_COVER = "internal_video_cover";
    /**
     * Returns the Bitmap already held by a BitmapDrawable resource without decoding it again; any
     * other drawable type falls back to BitmapFactory decoding, and a null Resources gives null.
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        Bitmap ret = null;
        if (null != res) {
            Drawable drawable = res.getDrawable(resId);
            if (null != drawable && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            }

            ret = BitmapFactory.decodeResource(res, resId);
        }

        return ret;
    }

    public static int dp2px(float dpValue) {
        return dp2px(Doraemon.getContext(), dpValue);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28; with no context, resources or metrics the dp value is simply truncated, as
     * if density were 1.
     */
    public static int dp2px(Context context, float dpValue) {
        int ret = 0;
        if (null != context && null != context.getResources()) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (null != metrics) {
                ret = (int) (dpValue * metrics.density + 0.5f);
            } else {
                ret = (int)dpValue;
            }
        } else {
            ret = (int)dpValue;
        }

        return ret;
    }

    /**
     * Same conversion as dp2px, but the 0.5 is added to a float and never truncated, so 10dp at
     * density 2.0 returns 20.5.
     */
    public static float dp2pxFloat(float dpValue) {
        float ret = 0;
        Context context = Doraemon.getContext();
        if (null != context && null != context.getResources()
                && null != context.getResources().getDisplayMetrics()) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (null != metrics) {
                ret = dpValue * metrics.density + 0.5f;
            } else {
                ret = dpValue;
            }
        } else {
            ret = dpValue;
        }

        return ret;
    }

    /**
     * Finishes the given activity only if it is non-null and still alive, then finishes and
     * removes each task of this app, and last ends the process with code 0 through
     * SensitiveApiGuard, after which no further code runs.
     */
    public static void exitAPP(Activity activity) {
        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }

        ActivityManager am = (ActivityManager)
                SensitiveApiGuard.getSystemServiceByName(Doraemon.getContext(), Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask appTask : tasks) {
            appTask.finishAndRemoveTask();
        }

        SensitiveApiGuard.exitProcess(0);
    }

    /**
     * Builds a Palette from the bitmap and sorts a copy of its swatches by pixel population,
     * largest first, then takes the first one's RGB. Returns 0 when there are no swatches, which
     * getFirstFrameByVideo treats as an unusable frame.
     */
    public static int getDominantColor(Bitmap bitmap) {
        int color = 0;
        Palette palette = Palette.from(bitmap).generate();
        List<Palette.Swatch> swatches = new ArrayList<>(palette.getSwatches());
        Collections.sort(swatches, new Comparator<Palette.Swatch>() {
            @Override
            public int compare(Palette.Swatch o1, Palette.Swatch o2) {
                return o2.getPopulation() - o1.getPopulation();
            }
        });
        Log.i(TAG, String.format("getDominantColor.size:%d", swatches.size()));

        if (swatches.size() > 0) {
            color = swatches.get(0).getRgb();
        }

        return color;
    }

    /**
     * 获取合理的文件大小的展示字符串。
     */
    public static String getFileSize(long size) {
        // Sizes under 1 KB print as whole bytes with no conversion, e.g. 1000 gives "1000B".
        if (size < KB) {
            return size + "B";
        }
        String unit = "B";
        double fileSize = size;
        // Picks the largest unit the size reaches: 1536 bytes is below MB, so it becomes 1.5 in
        // KB, while 5 * MB becomes 5.0 in MB.
        if (fileSize < MB) {
            fileSize = fileSize * 1.0 / KB;
            unit = "KB";
        } else if (fileSize < GB) {
            fileSize = fileSize * 1.0 / MB;
            unit = "MB";
        } else if (fileSize < TB) {
            fileSize = fileSize * 1.0 / GB;
            unit = "GB";
        } else {
            fileSize = fileSize * 1.0 / TB;
            unit = "TB";
        }

        // Whole values print without a fraction, e.g. 2048 gives "2KB"; other values keep at most
        // one fraction digit in the default locale's number format, e.g. 1536 gives "1.5KB", with
        // the decimal separator set by that locale.
        if ((double) ((long) fileSize) == fileSize) {
            return StringUtils.getAppendString(String.valueOf((long) fileSize), unit);
        } else {
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            return StringUtils.getAppendString(nf.format(fileSize), unit);
        }
    }

    /**
     * Sampling times for getFirstFrameByVideo in milliseconds: first 100, then steps of 500,
     * stopping before 2000 or the video duration, so at most the frames at 100, 600, 1100 and 1600
     * ms are tried.
     */
    private static final long FIRST_FRAME_TIME_MS = 100L;
    private static final long FRAME_STEP_TIME_MS = 500L;
    private static final long MAX_FRAME_TIME_MS = 2000L;

    @Nullable
    public static Bitmap getFirstFrameByVideo(String localVideoPath) {
        final Uri videoCoverUri = Uri.parse(localVideoPath);
        return getFirstFrameByVideo(videoCoverUri);
    }

    /**
     * Returns the first sampled frame whose dominant color is non-zero. If no frame qualifies, the
     * last sampled frame is returned. If the video is 100 ms or shorter, no frame is taken and the
     * result is null.
     */
    @Nullable
    public static Bitmap getFirstFrameByVideo(Uri videoCoverUri) {
        Bitmap bmp = null;

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(Doraemon.getContext(), videoCoverUri);
            // Step through the early frames until one has a dominant color
            final String durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or non-numeric duration makes parseLong throw; the catch below logs it and
            // bmp stays null.
            final long duration = Long.parseLong(durationStr);
            long frameTimeMs = FIRST_FRAME_TIME_MS;
            while (frameTimeMs < MAX_FRAME_TIME_MS
                    && frameTimeMs < duration) {
                // getFrameAtTime takes microseconds, hence the multiplication by 1000;
                // OPTION_CLOSEST asks for the frame nearest that time rather than the nearest sync
                // frame.
                bmp = retr.getFrameAtTime(frameTimeMs * 1000L,
                        MediaMetadataRetriever.OPTION_CLOSEST);
                final int dominantColor = getDominantColor(bmp);
                Log.i(TAG, "getFirstFrameByVideo, frame:%d, getDominantColor:%d", frameTimeMs, dominantColor);
                if (dominantColor != 0) {
                    break;
                } else {
                    frameTimeMs += FRAME_STEP_TIME_MS;
                }
            }
        } catch (Throwable e) {
            // Any failure while sampling is logged, and whatever frame was taken so far, possibly
            // null, is still returned.
            Log.printErrorStackTrace(TAG, "getFirstFrameByVideo", e);
        } finally {
            try {
                // release runs in finally so the retriever is freed on every path; a failure
                // inside release is logged on its own and does not change the result.
                retr.release();
            } catch (Throwable e) {
                Log.printErrorStackTrace(TAG, "getFirstFrameByVideo-2", e);
            }
        }

        Log.i(TAG, "getFirstFrameByVideo, bitmap:%s", bmp);
        return bmp;
    }

    /**
     * 获得临时图片存放路径
     */
    public static File getTempImageDir(@NonNull Context context) {
        // Creates the tmp/img/ folder, with any missing parents, under the app cache directory
        // when it does not exist yet.
        File ret = new File(context.getCacheDir(), TMP_IMG_PATH);

        if (!ret.exists()) {
            ret.mkdirs();
        }

        Log.d(TAG, "getTempImageDir, file:" + ret.getAbsolutePath());
        return ret;
    }

    /**
     * 获取临时图片的存放位置
     */
    public static String getTempImagePath(@NonNull Context context) {
        return getTempImageDir(context).getAbsolutePath();
    }

    /**
     * Unlike getTempImageDir, this only builds the path to the cache subfolder and does not create
     * it.
     */
    public static File getVideoCoverDir(@NonNull Context context) {
        final File file = new File(context.getCacheDir(), INTERNAL_VIDEO_COVER);

        Log.d(TAG, "getVideoCoverDir, file:" + file.getAbsolutePath());
        return file;
    }

    /**
     * Prepares a MediaPlayer synchronously to read the duration in milliseconds; the player is
     * released in finally whether or not prepare succeeds, and any failure returns 0.
     */
    public static long getVideoDuration(String videoPath){
        File videoFile = new File(videoPath);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(videoFile.getPath());
            player.prepare();
            return player.getDuration();
        }catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getVideoDuration", e);
        } finally {
            player.release();
        }
        return 0;
    }

    public static long getVideoFileSize(File videoFile) {
        if (videoFile != null && videoFile.exists() && videoFile.isFile()) {
            // Reports fis.available() on a freshly opened stream as the size; a null or missing
            // path, a directory, or a read failure gives 0, and try-with-resources closes the
            // stream.
            try (FileInputStream fis = new FileInputStream(videoFile)) {
                return fis.available();
            } catch (Throwable e) {
                Log.printErrorStackTrace(TAG, "getVideoFileSize", e);
            }
        } else {
            Log.e(TAG, "getVideoFileSize: file is not exist");
        }

        return 0L;
    }

    /**
     * Width divided by height of a sampled frame, e.g. 1920x1080 gives about 1.78; the result is
     * 1.0 when no frame can be read.
     */
    public static double getVideoRatio(String localVideoPath){
        double ratio = 1.0;

        Bitmap bmp = getFirstFrameByVideo(localVideoPath);
        if (null != bmp) {
            ratio = bmp.getWidth() / (bmp.getHeight() * 1.0);
        }
        return ratio;
    }

    /**
     * Converts bytes to MB rounded to two decimals. Locale.ROOT keeps '.' as the decimal separator
     * so Double.valueOf can parse the formatted text, e.g. 1572864 bytes gives "1.50" and then
     * 1.5.
     */
    public static double getVideoSize(String videoPath) {
        File videoFile = new File(videoPath);
        long videoFileSize = 0;
        try {
            videoFileSize = getVideoFileSize(videoFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double fileSize = videoFileSize / (double) AndTools.MB;
        return Double.valueOf(df.format(fileSize));
    }

    public static void hideNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the navigation bar for a while, after which it hides
        // again instead of the hide flag being cleared.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public static boolean isActivityActive(Activity activity) {
        if (null == activity) {
            return false;
        }

        if (!activity.isFinishing() && !activity.isDestroyed()) {
            return true;
        }

        return false;
    }

    public static boolean isCompatibleApiLevel(int version) {
        return android.os.Build.VERSION.SDK_INT >= version;
    }

    /**
     * Matched against the end of the lowercased path, so "song.MP3" counts as audio; only the
     * suffix is checked, never the file content.
     */
    private static final String[] SUPPORT_AUDIOS = new String[] {
            ".mp3", ".midi", ".wav", ".wma", ".cda", ".aac"
            , ".amr", ".ape", ".flac", ".m4r", ".mmf", ".mp2", ".ogg", ".wv"
    };
    public static boolean isAudioFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for(String audio : SUPPORT_AUDIOS) {
            if (path.toLowerCase().endsWith(audio)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFileSizeValid(long fileSize) {
        // Strict upper bound of 50 MB, that is 52428800 bytes; a file of exactly that size is
        // rejected.
        return fileSize < (50 * MB);
    }

    /**
     * Darkness is 1 minus the weighted luminance of the RGB channels over 255, with alpha ignored.
     * So white gives 0 and counts as light, while black, or the 0 passed by setAppImmersion, gives
     * 1 and counts as dark.
     */
    public static boolean isLightColor(int color) {
        double darkness =
                1 - ((0.299d * Color.red(color)) + (0.587d * Color.green(color)) + (0.114d * Color.blue(color))) / 255;
        return darkness < 0.5d;
    }

    /**
     * Treats "file:" URLs in any letter case, and absolute paths starting with "/", as local;
     * content: and http URLs return false.
     */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        final String localUrl = url.toLowerCase();
        if (localUrl.startsWith("file:")
            || localUrl.startsWith("/")) {
            return true;
        }

        return false;
    }

    public static boolean isWorkSignVisible() {
        return true;
    }

    private static final String[] SUPPORT_VIDEOS = new String[] {
            ".mp4", ".mov", ".rm", ".rmvb", ".3gp", ".avi"
            , ".mpeg", ".mpg", ".mkv", ".wmv", ".flv"};
    /**
     * Same case-insensitive suffix check as isAudioFile, run against the video extension list.
     */
    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for(String audio : SUPPORT_VIDEOS) {
            if (path.toLowerCase().endsWith(audio)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts a PIN only when it has exactly six chars and passes all three rules; a null pin or
     * any other length returns false.
     */
    public static boolean matchPinRule(String pin, String chatUsername) {
        boolean rules[] = new boolean[]{true, true, true};

        if (pin != null && pin.length() == 6) {
            char[] pins = pin.toCharArray();
            Character lastChar = null;
            // Run counters: c1 counts repeats of the same char, cinc counts steps up by one, and
            // cdec counts steps down by one. Each match resets the other two, so only one kind of
            // run is tracked at a time.
            int c1 = 0, cdec = 0, cinc = 0;

            for (Character c: pins) {
                // Rule 1: contains Chinese character
                if (c >= 0x4e00 && c <= 0x9fff) {
                    rules[0] = false;
                }

                // Rule 2: contains equalValueInARow  + increment + decrement == 3
                if (lastChar != null) {
                    if (lastChar == c) {
                        c1++;
                        cdec = 0;
                        cinc = 0;
                    } else if (lastChar == (c + 1)) {
                        cdec++;
                        c1 = 0;
                        cinc = 0;
                    } else if ((lastChar + 1) == c) {
                        cinc++;
                        c1 = 0;
                        cdec = 0;
                    } else {
                        c1 = 0;
                        cdec = 0;
                        cinc = 0;
                    }
                }

                // A counter at 2 means three chars in a row. For "112345", the steps 1 to 2 and 2
                // to 3 raise cinc to 2 at the fourth char, so rule 2 fails and the loop stops
                // early. "111" and "987" fail the same way.
                if (c1 >= 2 || cinc >= 2 || cdec >= 2) {
                    rules[1] = false;
                    break;
                }

                lastChar = c;
            }

            // Rule 3: not contains account name
            if (chatUsername == null || pin.contains(chatUsername) || chatUsername.contains(pin)) {
                rules[2] = false;
            }

            if (rules[0] && rules[1] && rules[2]) {
                return true;
            }
        }

        return false;
    }

    /**
     * px转换成dp
     *
     * @param pxValue 需要转换的像素值
     * @return 返回转换后的dp值
     */
    public static float px2dp(float pxValue) {
        Context context = Doraemon.getContext();
        if (null != context.getResources() && null != context.getResources().getDisplayMetrics()) {
            // densityDpi / 160 equals the density factor, and the result is not rounded, e.g. 90px
            // at 320 dpi gives 45.0.
            final float scale = context.getResources().getDisplayMetrics().densityDpi;
            return pxValue / (scale / 160);
        }

        return pxValue;
    }

    /**
     * px转换成dip
     */
    public static int px2dip(float pxValue) {
        int ret = 0;
        Context context = Doraemon.getContext();
        if (null != context.getResources() && null != context.getResources().getDisplayMetrics()) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest dp, e.g. 101px at density 2.0 gives 50.5 + 0.5, truncated to
            // 51.
            ret = (int) (pxValue / scale + 0.5f);
        } else {
            ret = (int) pxValue;
        }

        return ret;
    }

    /**
     * 替换字符串中的特殊换行字符
     */
    public static String replaceUnknownNewLineChar(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        // Each replacement maps one char to '\n', so a "\r\n" pair becomes two newlines; null or
        // empty input returns "".
        String normalized = source.replace(CR_CHAR, NEW_LINE_CHAR);
        normalized = normalized.replace(LINE_SEPARATOR_CHAR, NEW_LINE_CHAR);
        normalized = normalized.replace(PARAGRAPH_SEPARATOR_CHAR, NEW_LINE_CHAR);
        return normalized;
    }

    /**
     * Names the JPEG by the current time in milliseconds inside the video cover folder; the write
     * and the returned File come from FileUtils.saveBitmapToFile.
     */
    public static File saveCoverBitmapToFile(@NonNull Bitmap coverBitmap) {
        final File coverFileDir = getVideoCoverDir(Doraemon.getContext());
        String fileName = System.currentTimeMillis() + ".jpg";
        return FileUtils.saveBitmapToFile(coverBitmap, coverFileDir.getAbsolutePath(), fileName);
    }

    /**
     * 设置应用的沉浸式体验
     */
    public static void setAppImmersion(Activity activity) {
        // Color 0 has zero RGB, which isLightColor treats as dark, so the status bar text is not
        // switched to the dark theme.
        setAppImmersion(activity, 0);
    }

    /**
     * 设置应用的沉浸式体验
     *
     * @param color 状态栏背景色
     */
    public static void setAppImmersion(Activity activity, int color) {
        setImmersion(activity, color);
    }

    /**
     * 设置应用的沉浸式体验
     */
    private static void setImmersion(Activity activity, int color) {
        //布局内容全屏展示，及状态栏透明
        StatusBarUtil.setRootViewFitsSystemWindows(activity, true);
        StatusBarUtil.setTranslucentStatus(activity, color);
        //按背景色深浅设置状态栏字体颜色，失败时使用默认状态栏颜色
        if (!StatusBarUtil.setStatusBarDarkTheme(activity, isLightColor(color))) {
            StatusBarUtil.setStatusBarColor(activity, DEFAULT_IMMERSION_COLOR);
        }
    }

    /**
     * 设置导航栏颜色
     */
    public static void setNavigationBarColor(Activity activity, int colorRes) {
        // Any exception from the window or the color lookup, such as an unknown colorRes, is
        // caught and only its message is logged.
        try {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(activity.getResources().getColor(colorRes));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 水印
     */
    public static void setWaterMark(View view, String waterMarkText) {
        // Does nothing for a null view or empty text, leaving the current background in place.
        if (view != null && !TextUtils.isEmpty(waterMarkText)) {
            view.setBackground(new WaterMarkDrawable(waterMarkText));
        }
    }

    public static void showSoftInputFromWindow(
            Activity activity, EditText mEditText) {
        // The field is made focusable before requestFocus because a view that cannot take focus
        // ignores the request; SOFT_INPUT_STATE_ALWAYS_VISIBLE then asks the window to show the
        // keyboard.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Sends the home launcher intent, which moves the user to the home screen while this activity
     * stays in place.
     */
    public static void clickHome(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
    }

    public static String getCurrentLanguage() {
        // Always the zh_CN constant, whatever the device locale.
        return LANG_ZH_CN;
    }

    /**
     * Removes only trailing chars at or below ' ' and keeps leading ones, e.g. "  ab \n" gives "
     * ab"; null, empty or all-whitespace input gives "".
     */
    public static String trimEnd(String val) {
        if (TextUtils.isEmpty(val)) {
            return "";
        }

        String tmpVal = val.trim();
        if (tmpVal.isEmpty()) {
            return "";
        }

        char[] vals = val.toCharArray();
        int i = vals.length;
        while (i > 0 && vals[i - 1] <= ' ') {
            i--;
        }
        return i < vals.length ? new String(vals).substring(0, i) : new String(vals);
    }
}
