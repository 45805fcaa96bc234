/*
 * Builds and splits scene keys of the form "BIZ##scene", where either half becomes "undefined"
 * when it is empty. Each nested enum fixes one business code and precomputes each constant's key
 * into VALUE through buildKey. Each enum also offers buildCustom for scenes outside the enum and
 * exposes the code and the raw scene. getPrefix and getSuffix read the two halves back out of a
 * key. GIFT_PLAYER is the exception: its VALUE is the bare scene string with no business prefix.
 */
package com.valdanor.pinduoduo.effect.base.api.support.def;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EffectBiz {

    @NonNull
    public static String buildKey(@NonNull String top, @Nullable String sub) {
        StringBuilder builder = new StringBuilder();

        if (TextUtils.isEmpty(top)) {
            builder.append("undefined");
        } else {
            builder.append(top);
        }

        builder.append("##");

        if (TextUtils.isEmpty(sub)) {
            builder.append("undefined");
        } else {
            builder.append(sub);
        }

        return builder.toString();
    }

    @NonNull
    public static String getPrefix(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return "undefined";
        }

        // String.split drops trailing empty strings, so "##" splits to an empty array and hits the
        // "undefined" branch below. "##x" keeps its leading empty element, so the prefix returned
        // is "", not "undefined".
        final String[] items = key.split("##");

        if (items == null || items.length <= 0) {
            return "undefined";
        }

        return items[0];
    }

    @NonNull
    public static String getSuffix(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return "undefined";
        }

        // "LIVE##album" gives "album". Both "LIVE" and "LIVE##" split to a single element, so they
        // return "undefined".
        final String[] items = key.split("##");

        if (items == null || items.length < 2) {
            return "undefined";
        }

        return items[1];
    }

    public enum EFFECT {
        DEFAULT("default"),
        RESOURCE_LOAD("resource_load");

        /**
         * This is a compile-time constant, which is why the enum constructor below may read it. An
         * enum constructor cannot refer to a non-constant static field of its own enum.
         */
        private static final String BIZ_CODE = "EFFECT";

        public final String VALUE;

        private final String scene;

        EFFECT(String scene) {
            this.scene = scene;
            // For example, DEFAULT gets the VALUE "EFFECT##default".
            this.VALUE = buildKey(BIZ_CODE, scene);
        }

        /**
         * buildCustom("x") gives "EFFECT##x", and a null or empty scene gives "EFFECT##undefined".
         */
        public static String buildCustom(String scene) {
            return buildKey(BIZ_CODE, scene);
        }

        public static String getBizCode() {
            return BIZ_CODE;
        }

        public String getScene() {
            return scene;
        }
    }

    /**
     * Follows the same pattern as EFFECT, so STREAM's VALUE is "LIVE##stream".
     */
    public enum LIVE {
        DEFAULT("default"),
        ALBUM("album"),
        SMART_ALBUM("smart_album"),
        ONE_CLICK_VIDEO("one_click_video"),
        ONE_CLICK_VIDEO_Edit("one_click_video_edit"),
        SHOOT("shoot"),
        STREAM("stream"),
        MAGIC("magic_video"),
        ONE_CLICK_PUBLISH("one_click_publish"),
        VIDEO_UPLOAD("video_upload"),
        PDD_CAPTURE("pdd_capture");

        private static final String BIZ_CODE = "LIVE";
        public final String VALUE;
        private final String scene;

        LIVE(String scene) {
            this.scene = scene;
            this.VALUE = buildKey(BIZ_CODE, scene);
        }

        public static String buildCustom(String scene) {
            return buildKey(BIZ_CODE, scene);
        }

        public static String getBizCode() {
            return BIZ_CODE;
        }

        public String getScene() {
            return scene;
        }
    }


    /**
     * ONE_CLICK shares the scene text "one_click_publish" with LIVE.ONE_CLICK_PUBLISH, but the
     * different prefix keeps the two keys distinct.
     */
    public enum PXQ {
        DEFAULT("default"),
        MAGIC("magic"),
        ONE_CLICK("one_click_publish"),//一键成片视频
        ALBUM("album"),
        BROWSE("browse");

        private static final String BIZ_CODE = "PXQ";
        public final String VALUE;
        private final String scene;

        PXQ(String scene) {
            this.scene = scene;
            this.VALUE = buildKey(BIZ_CODE, scene);
        }

        public static String buildCustom(String scene) {
            return buildKey(BIZ_CODE, scene);
        }

        public static String getBizCode() {
            return BIZ_CODE;
        }

        public String getScene() {
            return scene;
        }
    }

    /**
     * The deprecated PUBLISH constant still yields a normal key, "EVALUATION##publish".
     */
    public enum EVALUATION {
        DEFAULT("default"),
        @Deprecated
        PUBLISH("publish"),
        BROWSE("browse"),
        IMAGE_EDIT("image_edit"),
        VIDEO_EDIT("video_edit"),
        CAMERA_EDIT("camera_edit"),
        QUICK("quick");

        private static final String BIZ_CODE = "EVALUATION";
        public final String VALUE;
        private final String scene;

        EVALUATION(String scene) {
            this.scene = scene;
            this.VALUE = buildKey(BIZ_CODE, scene);
        }

        public static String buildCustom(String scene) {
            return buildKey(BIZ_CODE, scene);
        }

        public static String getBizCode() {
            return BIZ_CODE;
        }

        public String getScene() {
            return scene;
        }
    }

    /**
     * Its LIVE constant gives "MERCHANT##live", which is distinct from the LIVE enum's keys.
     */
    public enum MERCHANT {
        DEFAULT("default"),
        LIVE("live");

        private static final String BIZ_CODE = "MERCHANT";
        public final String VALUE;
        private final String scene;

        MERCHANT(String scene) {
            this.scene = scene;
            this.VALUE = buildKey(BIZ_CODE, scene);
        }

        public static String buildCustom(String scene) {
            return buildKey(BIZ_CODE, scene);
        }

        public static String getBizCode() {
            return BIZ_CODE;
        }

        public String getScene() {
            return scene;
        }
    }

    /**
     * VALUE is the raw string with no "##". As a result, getPrefix returns the whole string and
     * getSuffix returns "undefined".
     */
    public enum GIFT_PLAYER {
        COMMENT_PRE("comment_preview"),
        COMMENT_PUB("comment_publish"),
        PXQ_PRE("pxq_preview");

        public final String VALUE;

        GIFT_PLAYER(String value) {
            VALUE = value;
        }
    }
}
