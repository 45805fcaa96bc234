/*
 * Hosts a runtime permission request in an activity with an empty layout. onCreate reads the
 * permissions array from the intent and either asks the system or passes the first permission to
 * PermissionHelper's fallback. The system's answer arrives in onRequestPermissionsResult, which
 * sends it to one of two PermissionHelper handlers depending on the default extra.
 */
package com.valdanor.pinduoduo.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.valdanor.kuaituantuan.R;

public class PermissionRequestActivity extends Activity {
  @Override
  public void finish() {
    super.finish();
    // Both finish paths turn off the transition animation, so closing shows no animation.
    this.overridePendingTransition(0, 0);
  }

  @Override
  public void finishAndRemoveTask() {
    super.finishAndRemoveTask();
    this.overridePendingTransition(0, 0);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.requestWindowFeature(1);
    this.setContentView(R.layout.permission_empty);
    // The caller must supply a non-empty permissions extra; the fallback branch reads only its
    // first element.
    String[] permissions = this.getIntent().getStringArrayExtra("permissions");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionHelper.shouldUseSystemRequest()) {
        // permissionCode defaults to 0 and comes back as requestCode.
        ActivityCompat.requestPermissions(this, permissions, this.getIntent().getIntExtra("permissionCode", 0));
    } else {
        PermissionHelper.requestFallback(this, permissions[0]);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // default is true when absent, so handleResult is the usual path; callbackCode defaults to
      // 0.
      boolean useDefault = this.getIntent().getBooleanExtra("default", true);
      int callbackCode = this.getIntent().getIntExtra("callbackCode", 0);
      if (useDefault) {
          PermissionHelper.handleResult(this, requestCode, permissions, grantResults, callbackCode);
      } else {
          PermissionHelper.handleResultAlt(this, requestCode, permissions, grantResults, callbackCode);
      }

  }
}
