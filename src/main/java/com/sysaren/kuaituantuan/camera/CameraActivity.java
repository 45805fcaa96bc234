/*
 * Hosts a full-screen CameraFragment and reports its outcome to the caller. onCreate reads a
 * ResultReceiver and the image-only and video-only flags from the launching intent, then passes
 * the flags to a new fragment and registers itself as the fragment's OK listener. When the user
 * confirms, onOkClicked sends RESULT_OK with the file path and video flag through the receiver and
 * closes the screen. Back presses go to the fragment first.
 */
package com.sysaren.kuaituantuan.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.basiccomponent.safe_so_loader.util.FileUtils;

import java.io.File;

/**
 * 类说明：拍摄类
 */
public class CameraActivity extends FragmentActivity implements OnOkClickListener {
    /**
     * Kept so that back presses can be offered to the fragment before the activity handles them.
     */
    private CameraFragment cameraFragment;
    private boolean okClicked = false;
    private ResultReceiver resultReceiver;
    private String resultPath;

    @Override
    public void onOkClicked(String filePath, boolean isVideo) {
        PLog.i("CameraActivity", "onOkClicked path: %s, isVideo: %b", filePath, isVideo);
        okClicked = true;
        resultPath = filePath;
        Bundle resultData = new Bundle();
        resultData.putString("result_path", filePath);
        resultData.putBoolean("is_video", isVideo);
        // The receiver taken from the intent is the only channel back to the caller. The result
        // travels under the keys "result_path" and "is_video".
        resultReceiver.send(Activity.RESULT_OK, resultData);

        finish();
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true, it has already gone back from a shown photo or playing
        // clip to live preview, so the activity stays open.
        if (cameraFragment != null && cameraFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        boolean onlyImageMode = false;
        boolean onlyVideoMode = false;
        Intent intent = getIntent();
        if (intent != null) {
            resultReceiver = intent.getParcelableExtra("key_receiver");
            onlyImageMode = intent.getBooleanExtra("only_image", false);
            onlyVideoMode = intent.getBooleanExtra("only_video", false);
            if (resultReceiver == null) {
                PLog.e("CameraActivity",
                        "result receiver is null, finis activity");
                finish();
            }
        }

        cameraFragment = new CameraFragment();
        cameraFragment.setOnOkClickListener(this);
        // The flags must reach the fragment before the transaction below, because the fragment
        // reads them when its view is built.
        cameraFragment.setOnlyImageMode(onlyImageMode);
        cameraFragment.setOnlyVideoMode(onlyVideoMode);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.m();
        ft.b(android.R.id.content, cameraFragment);
        ft.i();
    }

    @Override
    protected void onDestroy() {
        if (!okClicked && FileUtils.exists(resultPath)) {
            new File(resultPath).delete();
        }
        super.onDestroy();
    }
}
