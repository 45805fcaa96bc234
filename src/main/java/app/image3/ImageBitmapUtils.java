/*
 * Decodes image files into bitmaps bounded by a pixel budget and corrects their EXIF rotation.
 * calculateInSampleSize derives a sample factor from a pixel budget and a side limit,
 * calculateRoundedSize snaps it to a power of two or a multiple of eight, and decodeSampledBitmap
 * decodes with that factor, then applies readRotationDegree through rotateBitmap. loadScaledBitmap
 * instead doubles a sample size until the decode is near the budget, then scales it onto a new
 * ARGB_8888 bitmap sized to the budget before rotating it. Failures are logged or tracked and give
 * null.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.tracker.TrackerHolder;

import com.valdanor.core.log.Logger;

import java.io.IOException;

public class ImageBitmapUtils {

    /**
     * Used as upperBound when maxCandidates is -1; because a larger lowerBound is returned first,
     * it never caps the result.
     */
    private static final int SCALE_DENSITY_GOOD = 128;

    /**
     * Pass -1 for either limit to disable it. Example: 4000x3000 with weight 1,000,000 and
     * maxCandidates -1 gives lowerBound ceil(sqrt(12)) = 4 and upperBound 128, so 4 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxCandidates, int sIMAGE_EDIT_WEIGHT) {
        double w = options.outWidth;
        double h = options.outHeight;
        int size = 1;

        int lowerBound = (sIMAGE_EDIT_WEIGHT == -1) ? 1 : (int) Math.ceil(Math.sqrt((w * h) / sIMAGE_EDIT_WEIGHT));
        // Largest factor that still leaves both sides at least maxCandidates pixels.
        int upperBound = (maxCandidates == -1) ? SCALE_DENSITY_GOOD : (int) Math.min(Math.floor(w / maxCandidates), Math.floor(h / maxCandidates));

        // When the pixel budget needs a bigger factor than the side limit allows, the budget wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        } else {
            Logger.i("ImageBitmapUtils", "w is " + w + " h is " + h + " lowerBound is " + lowerBound);
            if (sIMAGE_EDIT_WEIGHT == -1 && maxCandidates == -1) {
                size = 1;
            } else if (maxCandidates == -1) {
                size = lowerBound;
            } else {
                // Both limits set: the largest allowed factor (upperBound) is chosen, not the
                // smallest.
                size = upperBound;
            }
        }
        return size;
    }

    /**
     * Factors up to 8 become the next power of two (5 becomes 8, 4 stays 4); larger ones round up
     * to a multiple of 8 (12 becomes 16).
     */
    public static int calculateRoundedSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        Logger.i("ImageBitmapUtils", "roundedSize is " + roundedSize);
        return roundedSize;
    }

    @Nullable
    public static Bitmap loadScaledBitmap(String imagePath, int maxNumOfPixels) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only dimensions into opts; with an empty path outWidth and outHeight
        // stay 0.
        opts.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(imagePath)) {
            BitmapFactory.decodeFile(imagePath, opts);
        }
        int sampleSize = 1;
        int h = opts.outHeight;
        int w = opts.outWidth;
        if (w * h > maxNumOfPixels) {
            // The loop tests half of each side, so the chosen sample is one step smaller than full
            // sides would need. Example: 4000x3000 with a 1,000,000 budget tests 1500*2000 =
            // 3,000,000 at 1, then 750*2000/2 = 750,000 at 2, stopping at 2 with w=2000, h=1500.
            int halfSide = h >> 1;
            int startSide = w >> 1;

            while (halfSide / sampleSize * startSide / sampleSize > maxNumOfPixels) {
                sampleSize <<= 1;
            }
            // w and h now estimate the decoded size and drive the final scaling below.
            w /= sampleSize;
            h /= sampleSize;
        }
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[16 * 1024];
        Bitmap bmg = null;
        try {
            bmg = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath, opts);
        } catch (OutOfMemoryError ex) {
            Logger.e("ImageBitmapUtils", ex);
        }
        // Scale factor per side that brings w*h to the budget. Continuing the example,
        // 1,000,000/1500/2000 gives ratio about 0.577 and a 1154x866 target. With zero sides the
        // division gives infinity, ratio resets to 1 and the zero-size check returns null.
        double acc = maxNumOfPixels;
        acc = acc / h / w;
        float ratio = (float) Math.sqrt(acc);
        int actualWidth = w;
        int actualHeight = h;
        if (ratio < 1.0f) {
            actualHeight = (int) (h * ratio);
            actualWidth = (int) (w * ratio);
        } else {
            ratio = 1.0f;
        }
        // Catches zero or negative target sizes, such as from an empty path or unreadable file,
        // before createBitmap would reject them.
        if(actualWidth <= 0 || actualHeight <= 0) {
            String errMsg = String.format("outHeight: %s, outWidth: %s",actualHeight, actualWidth);
            TrackerHolder.getTrackerLegacy().setCode(30814).setType(52000).setEnabled(true).setEventName(errMsg).track();
            return null;
        }
        Bitmap finalBitmap;
        try {
            finalBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ex) {
            Logger.e("ImageBitmapUtils", ex);
            finalBitmap = null;
        }
        // Either the decode or the target allocation failed; both are reported in one tracked
        // event.
        if (bmg == null || finalBitmap == null) {
            String errMsg = String.format("Image edit oom, bmg == null: %s , outHeight: %s, outWidth: %s, actualHeight: %s, actualWidth: %s", bmg == null, opts.outHeight, opts.outWidth, actualHeight,actualWidth);
            TrackerHolder.getTrackerLegacy().setCode(30814).setType(51800).setEnabled(true).setEventName(errMsg).track();
            return null;
        }
        float newWidth = actualWidth / 2f;
        float newHeight = actualHeight / 2f;

        Matrix transformMatrix = new Matrix();
        // Scaling about the target centre while drawing the source centred on that point shrinks
        // it to fill the target exactly.
        transformMatrix.setScale(ratio, ratio, newWidth, newHeight);

        Canvas canvas = new Canvas(finalBitmap);
        canvas.setMatrix(transformMatrix);
        canvas.drawBitmap(bmg, (newWidth - (bmg.getWidth() * 0.5f)), (newHeight - (bmg.getHeight() * 0.5f)),
                new Paint(Paint.FILTER_BITMAP_FLAG));

        // The decoded source is no longer needed once drawn into finalBitmap.
        bmg.recycle();
        // 0 is the fallback when no orientation tag exists, leaving the matrix as identity.
        int orientationInt = 0;
        try {
            ExifInterface exifInterface = TextUtils.isEmpty(imagePath) ? null : new ExifInterface(imagePath);
            if (exifInterface != null) {
                orientationInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            }
            Matrix matrix = new Matrix();
            if (orientationInt == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            int finalBitmapWidth = finalBitmap.getWidth();
            int finalBitmapHeight = finalBitmap.getHeight();
            // On an ExifInterface IOException control skips this and the unrotated finalBitmap is
            // returned.
            return Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmapWidth, finalBitmapHeight, matrix, true);
        } catch (IOException e) {
            Logger.e("ImageBitmapUtils", e);
        }
        return finalBitmap;
    }


    /**
     * Returns null for an empty path or failed decode; the budget alone sets the sample, since the
     * side limit is passed as -1.
     */
    public static Bitmap decodeSampledBitmap(String bitmapPath, int maxNumOfPixels) {
        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(bitmapPath)) {
            BitmapFactory.decodeFile(bitmapPath, option);
        }
        option.inSampleSize = ImageBitmapUtils.calculateRoundedSize(option, -1, maxNumOfPixels);
        option.inJustDecodeBounds = false;
        Bitmap bitmap = !TextUtils.isEmpty(bitmapPath) ? BitmapFactory.decodeFile(bitmapPath, option) : null;
        if (bitmap == null) {
            return null;
        }

        final int degree = readRotationDegree(bitmapPath);

        return rotateBitmap(bitmap, degree);
    }

    /**
     * Maps EXIF rotate-90/180/270 to degrees; normal, mirrored or transposed orientations and read
     * errors all give 0.
     */
    public static int readRotationDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exif = !TextUtils.isEmpty(path) ? new ExifInterface(path) : null;
            if (exif != null) {
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.w("ImageBitmapUtils", "read Pic Degree Error ");
        }
        return degree;
    }

    /**
     * A null input gives null and 0 degrees returns the same instance; otherwise a new rotated
     * bitmap is built and the input is left unrecycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (bitmap == null) {
            return null;
        }
        if (rotate == 0) {
            return bitmap;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }


}
