/*
 * Keeps one lazily created shared object that records a module name and whether it equals the
 * app's real version code as text. It never matches on a test server, and isMatched stays false
 * until update finds a match.
 */
package app.ui2;

import androidx.annotation.NonNull;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;

public class CompatState {
    public static volatile CompatState INSTANCE;

    public String moduleName = "";
    public boolean isMatch = false;

    public static CompatState getInstance() {
        // 双重校验锁
        if (INSTANCE == null) {
            synchronized (CompatState.class) {
                // Checked again under the lock so that racing threads create only one instance.
                if (INSTANCE == null) {
                    INSTANCE = new CompatState();
                }
            }
        }
        return INSTANCE;
    }

    public void update(@NonNull String moduleName) {
        this.moduleName = moduleName == null ? "" : moduleName;
        // For example, "123" with a real version code of 123, off a test server, sets isMatch to
        // true.
        if(!KttAppInfo.isTestServer() && this.moduleName.equals(String.valueOf(AppBuildInfo2.getRealVersionCode()))){
            this.isMatch = true;
        }else{
            this.isMatch = false;
        }
    }

    public boolean isMatched(){
        return isMatch;
    }

}
