/*
 * A Gson-mapped holder for the success_toast text; @Keep stops code shrinking from stripping the
 * field that Gson fills by reflection.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CustomParams {

    @SerializedName("success_toast")
    public String successToast;

    @Override
    public String toString() {
        return "CustomParams{" +
                "successToast='" + successToast + '\'' +
                '}';
    }
}
