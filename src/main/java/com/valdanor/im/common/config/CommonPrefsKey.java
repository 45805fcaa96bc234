/*
 * Preference key names under which KvStore's config store keeps user identity strings.
 */
package com.valdanor.im.common.config;

public interface CommonPrefsKey {

    String USER_ID = "common_header_user_id";
    String PDD_ID = "common_header_pdd_id";

    String USER_NAME = "common_header_user_name";
}
