/*
 * Contract for keeping a session token, logging out or refreshing, tracking attached activities
 * and publishing login state as LiveData; getTopActivity may return null.
 */
package account.session;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

public interface SessionManager {

    void setToken(String token);

    String getToken();

    void logout();

    void refresh();

    void attachActivity(Activity activity);

    void detachActivity(Activity activity);

    LiveData<Boolean> observeLoginState();

    void setLoginListener(PageLifecycle listener);

    @Nullable
    Activity getTopActivity();

}
