package android.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.Keep;

import com.valdanor.core.log.Logger;

@Keep
public class PddHiddenWrapper {

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static void startVmStrictMode() {
        // Before Android P the policy is set directly; from P on, any Throwable is logged instead
        // of propagating.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // detectAll turns on every VM check; violations are only logged.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());

        } else {
            try {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectAll()
                        .penaltyLog()
                        .build());
            } catch (Throwable throwable) {
                Logger.e("HiddenWrapper", Log.getStackTraceString(throwable));

            }
        }

    }

}
