/*
 * Declares a callback for changed connection configuration, delivered as a nullable string, plus
 * string keys for it and a placeholder that only logs.
 */
package com.valdanor.basiccomponent.titan;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

public interface IScheduleInfoChangeListener {
    String TAG = "IScheduleInfoChangeListener";
    String SCHEDULE_IP_COFING_JSON_FROM_TITAN = "schedule_ip_config_json_from_titan";
    String MESSAGE_CENTER_KEY_FOR_SCHEDULE_IP_CONFIG_FROM_TITAN = "messsage_center_key_for_schedule_ip_config_from_titan";

    /**
     * 链接信息变更
     *
     * @param config 新的链接配置信息
     */
    void OnScheduleInfoChange(@Nullable String config);

    /**
     * Logs by string concatenation, so a null config prints as the text null.
     */
    IScheduleInfoChangeListener PLACEHOLDER_SCHEDULEINFO_CHANGE = new IScheduleInfoChangeListener() {
        @Override
        public void OnScheduleInfoChange(@Nullable String config) {
            Logger.i(TAG, "OnScheduleInfoChange:" + config);
        }
    };
}
