/*
 * Declares a callback that receives a result code and an optional client-info string, with string
 * keys for passing extension information on, and a placeholder implementation that only logs.
 */
package com.valdanor.basiccomponent.titan;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

public interface IExtensionInfoListener {
    String TAG = "IExtensionInfoListener";
    String EXTENSION_INFO_COFING_JSON_FROM_TITAN = "extension_info_config_json_from_titan";
    String MESSAGE_CENTER_KEY_FOR_EXTENSION_INFO_CONFIG_FROM_TITAN = "messsage_center_key_for_extension_info_config_from_titan";

    String MESSAGE_CENTER_KEY_FOR_EXTENSION_INFO_CONFIG_FROM_TITAN_FOR_CLIENT_INFO = "messsage_center_key_for_extension_info_config_from_titan_for_clientinfo";

    /**
     * 扩展信息回调
     */
    void OnExtensionInfoListener(final int resultCode, @Nullable final String clientinfo);

    /**
     * Default listener usable where no real one is set; it logs the type and client info, and a
     * null clientinfo is accepted.
     */
    IExtensionInfoListener PLACEHOLDER_EXTENSION_INFO_LISTENER = new IExtensionInfoListener() {
        @Override
        public void OnExtensionInfoListener(int type, @Nullable String clientinfo) {
            Logger.i(TAG, "type:%d,OnScheduleInfoChange:%s", type, clientinfo);
        }
    };
}
