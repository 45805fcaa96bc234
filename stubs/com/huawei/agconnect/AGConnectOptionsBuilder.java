/*
 * Stand-in for Huawei AppGallery Connect options (not served by any registry). There is no
 * agconnect-services.json here, so every value is null.
 */
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectOptionsBuilder {
    public AGConnectOptions build(Context context) {
        return new AGConnectOptions();
    }

    public static class AGConnectOptions {
        public String getString(String path) {
            return null;
        }
    }
}
