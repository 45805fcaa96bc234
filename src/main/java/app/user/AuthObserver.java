/*
 * Reacts to changes reported for the auth provider's URIs, chosen by the URI path without its
 * leading slash. Code "b" forces PddUser to reload the account file and then acknowledges the
 * refreshed token toward the main process. Code "a" is only logged.
 */
package app.user;

import android.app.PddActivityThread;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.valdanor.core.log.Logger;

public class AuthObserver extends ContentObserver {
    public AuthObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Logger.i("Pdd.AuthObserver", "onChange " + uri);
        if (uri != null) {
            String path = uri.getPath();
            // Drops the leading slash, so "/b" becomes "b". An empty or null path gives null,
            // which matches neither branch.
            String code = TextUtils.isEmpty(path) ? null : path.substring(1);
            if ("a".equals(code)) {
                Logger.i("Pdd.AuthObserver", PddActivityThread.currentProcessName() + " onChange pddid ");
            } else if ("b".equals(code)) {
                PddUser.syncCache(true);
                PddUser.notifyMainProcessTokenRefreshed();
                Logger.i("Pdd.AuthObserver", PddActivityThread.currentProcessName() + " onChange account ");
            }
        }
    }
}
