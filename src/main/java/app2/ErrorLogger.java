/*
 * Forwards Foundation errors, with their exception, to the app logger at error level under one
 * fixed tag.
 */
package app2;

import app.foundation.Foundation;

import com.valdanor.im.logger.Log;

public class ErrorLogger implements Foundation.ErrorListener {
    @Override
    public void onError(String msg, Exception e) {
        Log.e("FoundationWeaveIn", msg, e);    
    }
}
