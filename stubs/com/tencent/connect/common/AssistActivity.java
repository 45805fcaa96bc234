/*
 * Stand-in for the QQ open SDK's relay screen (not served by any registry): it starts the share
 * intent it is given (extra "openSDK_LOG.AssistActivity.ExtraIntent") and returns the result to
 * its caller.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class AssistActivity extends Activity {
    private static final String EXTRA_INTENT = "openSDK_LOG.AssistActivity.ExtraIntent";
    private static final int REQUEST_SHARE = 10104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra(EXTRA_INTENT);
        if (target == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            startActivityForResult(target, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
