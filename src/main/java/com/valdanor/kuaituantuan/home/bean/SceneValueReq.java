/*
 * Request body carrying a single integer scene code under the JSON key scene.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SceneValueReq {
    // 场景
    @SerializedName("scene")
    public int scene;
}
