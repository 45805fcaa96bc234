/*
 * Logs the install file type and absolute path, then passes the intent, type, file and temp flag
 * unchanged to StationProviderUtil.assembleIntentDataAndType, which attaches a URI and MIME type
 * and adds grant flags.
 */
package app.upgrade.kit;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.valdanor.app_upgrade.InstallStarter;
import com.valdanor.im.logger.Log;

import java.io.File;

public class FileProviderCallbackImpl implements InstallStarter {
    @Override
    public void start(@NonNull Context context, @NonNull Intent intent, @NonNull String type, @NonNull File file, boolean temp) {
        Log.i("KttFileProviderCallbackImpl", "assembleIntentDataAndType  type:%s, file.path:%s", type, file.getAbsolutePath());
        // The temp flag ends up deciding whether the write-permission grant is added; the read
        // grant is added regardless.
        StationProviderUtil.assembleIntentDataAndType(context, intent, type, file, temp);
    }
}
