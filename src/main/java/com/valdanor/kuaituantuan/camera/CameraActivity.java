/*
 * Hosts a CameraFragment full-screen and returns the saved media's path to the caller through a
 * ResultReceiver passed in the launch intent. onCreate reads the receiver and the only_image and
 * only_video flags. After recreation it reuses the fragment already in android.R.id.content;
 * otherwise it adds a new one, and in both cases it registers itself as the save callback. When
 * the fragment reports a saved URI, onMediaSaved turns it into a file path, sends RESULT_OK with
 * result_path and is_video, and finishes.
 */
package com.valdanor.kuaituantuan.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.MediaUriUtils;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;

public class CameraActivity extends AppCompatActivity implements MediaSaveCallback {

    public ResultReceiver resultReceiver;

    public CameraFragment fragment;

    @Override
    public void onMediaSaved(Uri uri, boolean isVideo) {
        PLog.i("CameraActivity", "onOkClicked uri: %s, isVideo: %b", uri, isVideo);
        // MediaUriUtils resolves the content URI to a file path, since the caller receives a path
        // string rather than the URI.
        String path = MediaUriUtils.INSTANCE.getPathFromUri(getApplicationContext(), uri);
        Bundle resultBundle = new Bundle();
        resultBundle.putString("result_path", path);
        resultBundle.putBoolean("is_video", isVideo);
        resultReceiver.send(RESULT_OK, resultBundle);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at back; when it returns true, the activity stays
        // open.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraStubUtils.stub("CameraActivity", "on create");
        StatusBarUtils.setStatusBarColor2(this, getResources().getColor(CameraColorIds.colorRes));
        StatusBarUtils.setStatusBarDarkMode(this);
        StatusBarUtils.setFullScreenTranslucent(this);
        boolean onlyImage = false;
        boolean onlyVideo = false;
        Intent intent = getIntent();
        if (intent != null) {
            // The receiver is removed from the intent after it is read. After recreation it can
            // only come from the bundle written in onSaveInstanceState, so saved state is checked
            // first.
            resultReceiver = savedInstanceState != null
                    ? savedInstanceState.getParcelable("key_receiver")
                    : intent.getParcelableExtra("key_receiver");
            onlyImage = intent.getBooleanExtra("only_image", false);
            onlyVideo = intent.getBooleanExtra("only_video", false);
            if (resultReceiver == null) {
                PLog.e("CameraActivity", "result receiver is null, finis activity");
                finish();
            }
            intent.removeExtra("key_receiver");
        }
        // After recreation the fragment manager has already restored the fragment. Reusing it
        // avoids adding a second copy on top, and the callback and flags are set on both paths so
        // the fragment points at this new activity instance.
        fragment = savedInstanceState == null ? null
                : (CameraFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        boolean isNewFragment = fragment == null;
        if (isNewFragment) {
            fragment = new CameraFragment();
        }
        fragment.setOnOkClickListener(this);
        fragment.setOnlyImageMode(onlyImage);
        fragment.setOnlyVideoMode(onlyVideo);
        if (isNewFragment) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the receiver across recreation, because it was removed from the intent.
        outState.putParcelable("key_receiver", resultReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver once the activity is gone.
        resultReceiver = null;
		CameraStubUtils.stub("CameraActivity", "on destroy");
    }

    @Override
    public void onStart() {
        super.onStart();
		CameraStubUtils.stub("CameraActivity", "on start");
    }

    @Override
    public void onStop() {
        super.onStop();
		CameraStubUtils.stub("CameraActivity", "on stop");
    }

}
