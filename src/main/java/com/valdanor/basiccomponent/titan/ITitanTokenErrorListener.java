/*
 * Declares a callback for token errors that carries an error code and a nullable token, string
 * keys for passing these on, and a placeholder that only logs.
 */
package com.valdanor.basiccomponent.titan;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

public interface ITitanTokenErrorListener {
    String TAG = "ITitanTokenErrorListener";
    String ERROR_TOKEN_FROM_TITAN = "error_token_from_titan";
    String TITAN_TOKEN_ERROR_CODE = "titan_token_error_code";
    String MESSAGE_CENTER_KEY_FOR_TOKEN_ERROR_FROM_TITAN = "messsage_center_key_for_token_error_from_titan";

    /**
     * token错误回调
     */
    void onTitanTokenError(final int titanTokenErrorCode, @Nullable final String token);

    /**
     * Logs the code and the token as given; a null token prints as null.
     */
    ITitanTokenErrorListener PLACEHOLDER = new ITitanTokenErrorListener() {
        @Override
        public void onTitanTokenError(int code, String token) {
            Logger.i(TAG, " errorCode tokenErrorCode:%d,token:%s", code, token);
        }
    };
}
