/*
 * Request body holding a scene and an optional string value. The no-argument constructor delegates
 * to scene 0 with a null value.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SceneValueReq {

    public SceneValueReq() {
        this(0);
    }

    public SceneValueReq(int scene) {
        this.scene = scene;
    }

    /**
     * Sets both fields. The other constructors leave value null, which Gson omits by default.
     */
    public SceneValueReq(int scene, String val) {
        this.scene = scene;
        this.value = val;
    }

    /**
     * Scene value
     */
    @SerializedName("scene")
    public int scene;

    /**
     * Value as string
     */
    @SerializedName("value")
    public String value;
}
