/*
 * Describes image processing for an upload in two forms built from one builder. Each builder call
 * such as thumbnail, quality, crop or autoRotate records its values and appends an imageMogr2
 * segment to mogrUrl, joining segments with "|" in call order. build copies every builder field
 * into an ImageProcessParams. That object offers the accumulated mogrUrl, a separate
 * resize/quality string built from the width, height and quality fields, and a file suffix.
 */
package upload;

import android.text.TextUtils;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class ImageProcessParams {


    /**
     * Returns the string the builder assembled; it is empty when no processing call was made.
     */
    public String getMogrUrl() {
        return mogrUrl;
    }

    public boolean useRawSuffix = false;
    public int width;
    public int height;
    public int quality;
    public String suffix;
    public boolean keepFormat;
    public int offsetX;
    public int offsetY;
    public int blurRadius;
    public int sharpen;
    public int cropWidth;
    public int cropHeight;
    public String mogrUrl;

    public ImageProcessParams(ImageProcessBuilder builder) {
        this.width = ImageProcessBuilder.getWidth(builder);
        this.height = ImageProcessBuilder.getHeight(builder);
        this.quality = ImageProcessBuilder.getQuality(builder);
        this.suffix = ImageProcessBuilder.getSuffix(builder);
        this.useRawSuffix = ImageProcessBuilder.getUseRawSuffix(builder);
        this.keepFormat = ImageProcessBuilder.getKeepFormat(builder);
        this.offsetX = ImageProcessBuilder.getOffsetX(builder);
        this.offsetY = ImageProcessBuilder.getOffsetY(builder);
        this.blurRadius = ImageProcessBuilder.getBlurRadius(builder);
        this.sharpen = ImageProcessBuilder.getSharpen(builder);
        this.cropWidth = ImageProcessBuilder.getCropWidth(builder);
        this.cropHeight = ImageProcessBuilder.getCropHeight(builder);
        this.mogrUrl = ImageProcessBuilder.getMogrUrl(builder);
    }

    /**
     * Built from the fields only, independent of mogrUrl; a zero field counts as unset and is
     * skipped. Width 200, height 100 and quality 80 give "!resize,m_4,w_200,h_100!quality,q_80".
     * Height 100 alone gives "!resize,m_4,h_100", and all zeros give "".
     */
    public String buildMogrParams() {
        String params = "";
        if (this.height != 0 || this.width != 0) {
            params = params + "!resize,m_4";
        }

        if (this.width != 0) {
            params = params + ",w_" + this.width;
        }

        if (this.height != 0) {
            params = params + ",h_" + this.height;
        }

        if (this.quality != 0) {
            params = params + "!quality,q_" + this.quality;
        }

        return params;
    }

    public String getFileSuffix() {
        // Null for a null or empty suffix. A suffix of "jpg" gives "_jpg", or "jpg" when
        // useRawSuffix is set.
        return TextUtils.isEmpty(this.suffix) ? null : (this.useRawSuffix ? this.suffix : "_" + this.suffix);
    }

    public boolean getKeepFormat() {
        return this.keepFormat;
    }

    /**
     * Mutable builder whose calls return this so they chain; the order of the processing calls
     * fixes the order of segments in mogrUrl.
     */
    @ApiAllPublic
    public static class ImageProcessBuilder {
        public int width;
        public int height;
        public int quality;
        public String suffix;
        public int offsetX;
        public int offsetY;
        public int blurRadius;
        public int sharpen;
        public int cropWidth;
        public int cropHeight;
        public boolean useRawSuffix = false;
        /**
         * Defaults to true here, so a built ImageProcessParams keeps its format unless
         * keepFormat(false) is called.
         */
        public boolean keepFormat = true;
        public String mogrUrl = "";

        public ImageProcessBuilder() {

        }

        /**
         * Takes height first but writes width first: thumbnail(100, 200) appends
         * "imageMogr2/thumbnail/200x100". A zero side is left out, so thumbnail(0, 200) gives
         * "200x" and thumbnail(100, 0) gives "x100".
         */
        public ImageProcessBuilder thumbnail(int height, int width) {
            this.height = height;
            this.width = width;
            // The separator is added only when something is already there, so the first segment
            // has no leading "|".
            if(!TextUtils.isEmpty(this.mogrUrl))this.mogrUrl = this.mogrUrl + "|";
            this.mogrUrl = this.mogrUrl + "imageMogr2/thumbnail/";
            if(width != 0) this.mogrUrl = this.mogrUrl + width;
            this.mogrUrl = this.mogrUrl + "x";
            if(height != 0) this.mogrUrl = this.mogrUrl + height;
            return this;
        }

        /**
         * thumbnail(100, 200) followed by quality(80) yields
         * "imageMogr2/thumbnail/200x100|imageMogr2/quality/80". Repeating a call appends another
         * segment, while the field keeps only the last value.
         */
        public ImageProcessBuilder quality(int quality) {
            this.quality = quality;
            if(!TextUtils.isEmpty(this.mogrUrl))this.mogrUrl = this.mogrUrl + "|";
            this.mogrUrl = this.mogrUrl + "imageMogr2/quality/" + quality;
            return this;
        }

        /**
         * crop(300, 0) appends "imageMogr2/crop/300x/gravity/center"; every crop is centered.
         */
        public ImageProcessBuilder crop(int cropWidth, int cropHeight){
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            if(!TextUtils.isEmpty(this.mogrUrl))this.mogrUrl = this.mogrUrl + "|";
            this.mogrUrl = this.mogrUrl + "imageMogr2/crop/";
            if(cropWidth != 0) this.mogrUrl = this.mogrUrl + cropWidth;
            this.mogrUrl = this.mogrUrl + "x";
            if(cropHeight != 0) this.mogrUrl = this.mogrUrl + cropHeight;
            this.mogrUrl = this.mogrUrl + "/gravity/center";
            return this;
        }

        /**
         * autoRotate(true) appends "imageMogr2/auto-orient", which turns the image upright from its
         * EXIF orientation; false adds nothing.
         */
        public ImageProcessBuilder autoRotate(boolean autoRotate) {
            if (!autoRotate) return this;
            if(!TextUtils.isEmpty(this.mogrUrl))this.mogrUrl = this.mogrUrl + "|";
            this.mogrUrl = this.mogrUrl + "imageMogr2/auto-orient";
            return this;
        }

        /**
         * keepFormat, useRawSuffix and suffix only set fields and add nothing to mogrUrl.
         */
        public ImageProcessBuilder keepFormat(boolean keepFormat) {
            this.keepFormat = keepFormat;
            return this;
        }

        public ImageProcessBuilder useRawSuffix(boolean useRawSuffix) {
            this.useRawSuffix = useRawSuffix;
            return this;
        }

        public ImageProcessBuilder suffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        /**
         * Field values are copied, so changing the builder afterwards does not alter a params
         * object already built.
         */
        public ImageProcessParams build() {
            return new ImageProcessParams(this);
        }


        /**
         * Static accessors through which the params constructor reads each field; each returns its
         * field unchanged.
         */
        public static int getWidth(ImageProcessBuilder builder) {
            return builder.width;
        }

        public static int getHeight(ImageProcessBuilder builder) {
            return builder.height;
        }

        public static int getQuality(ImageProcessBuilder builder) {
            return builder.quality;
        }

        public static String getSuffix(ImageProcessBuilder builder) {
            return builder.suffix;
        }

        public static int getCropWidth(ImageProcessBuilder builder) {
            return builder.cropWidth;
        }

        public static int getCropHeight(ImageProcessBuilder builder) {
            return builder.cropHeight;
        }

        public static boolean getUseRawSuffix(ImageProcessBuilder builder) {
            return builder.useRawSuffix;
        }

        public static int getOffsetX(ImageProcessBuilder builder) {
            return builder.offsetX;
        }

        public static int getOffsetY(ImageProcessBuilder builder) {
            return builder.offsetY;
        }

        public static int getBlurRadius(ImageProcessBuilder builder) {
            return builder.blurRadius;
        }

        public static int getSharpen(ImageProcessBuilder builder) {
            return builder.sharpen;
        }

        public static boolean getKeepFormat(ImageProcessBuilder builder) {
            return builder.keepFormat;
        }

        public static String getMogrUrl(ImageProcessBuilder builder) {
            return builder.mogrUrl;
        }
    }
}
