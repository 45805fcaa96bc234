/*
 * Logs at info level each foreground change that AppTools reports, together with the new state.
 */
package app2;

import app.foundation.AppTools;

import com.valdanor.im.logger.Log;

public class VisibilityListener implements AppTools.ForegroundListener {
    @Override
    public void onForegroundChanged(boolean isForeground) {
        Log.i("FoundationWeaveIn", "foundation, on visible change " + isForeground);
    }
}
