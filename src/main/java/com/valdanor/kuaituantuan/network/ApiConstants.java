/*
 * Shares the JSON media type that the response handlers attach to every body they rebuild.
 */
package com.valdanor.kuaituantuan.network;

import okhttp3.MediaType;

public interface ApiConstants {

    /**
     * json contenttype
     */
    MediaType JSON_MEDIA_TYPE = MediaType.get("application/json");
}
