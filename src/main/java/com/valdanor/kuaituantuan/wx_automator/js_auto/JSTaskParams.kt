/*
 * Holds the settings for one automation task, read from JSON through Gson, where each
 * @SerializedName maps a snake_case key onto a property. Every constructor parameter has a
 * default, so Kotlin also generates a no-argument constructor. Gson builds the object through it,
 * so keys missing from the JSON keep their defaults, such as -1 for task_type and 2 for
 * transform_first_image_type.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets the object travel inside an Intent or Bundle. Only momentsId is nullable, so
 * an explicit JSON null for moments_id overrides its empty-string default.
 */
@Keep
class JSTaskParams(
    @SerializedName("task_type")
    val taskType: Int = -1,

    @SerializedName("account_type")
    val accountType: Int = 0,

    @SerializedName("transform_first_image_type")
    val transformFirstImageType: Int = 2,

    @SerializedName("anti_compress_text")
    val antiCompressText: Boolean = true,

    @SerializedName("anti_compress_img")
    val antiCompressImg: Boolean = true,

    @SerializedName("auto_post")
    val autoPost: Boolean = false,

    @SerializedName("play_sounds")
    val playSounds: Boolean = false,

    @SerializedName("task_internal_type")
    val taskInternalType: Int = 0,

    @SerializedName("task_internal_value")
    val taskInternalValue: Long = 0,

    @SerializedName("moments_id")
    val momentsId: String? = "",

    @SerializedName("save_media_info")
    val saveMediaInfo: Boolean = false,

    @SerializedName("media_file_num")
    val mediaFileNum: Int = 0,

    @SerializedName("is_video")
    val isVideo: Boolean = false,

    @SerializedName("is_timer_auto_task")
    val isTimerAutoTask: Boolean = false,

    @SerializedName("capture_moments_type")
    val captureMomentsType: Int = 0,

    @SerializedName("capture_target_id")
    val captureTargetId: String = "",

    @SerializedName("start_rect_y")
    val startRectY: Int = 0

) : Serializable
