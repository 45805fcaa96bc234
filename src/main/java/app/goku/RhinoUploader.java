/*
 * Second uploader in the chain. When the isValid flag is on, it forwards only the throwable to the
 * foundation's exception reporter. The extras and tag are logged but not sent.
 */
package app.goku;

import androidx.annotation.NonNull;

import app.effect2.Foundations;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import effect.component.ComponentKeys;
import effect.component2.ComponentFlags;
import effect.component2.ComponentInfo;

import java.util.Map;

@Domain(author = "张三")
public class RhinoUploader implements ExceptionUploader {


    public static final String TAG = ComponentKeys.componentKey("RhinoUploader");

    @Override
    public void upload(@NonNull Throwable throwable,
                       @NonNull Map<String, ComponentInfo> extras,
                       @NonNull String tag,
                       ComponentFlags enableGokuByTagName

    ) throws Exception {
        Foundations.foundation().LOG()
                .i(TAG, "exception() called with: throwable = [" + throwable + "], extras = [" + extras + "], tag = [" + tag + "], config = [" + enableGokuByTagName + "]");

        // The flag is read on each upload; when it is false, only the log line above has happened.
        if (!enableGokuByTagName.isValid()) {
            return;
        }

        // The component infos and tag play no part in this report, unlike in CmtUploader.
        Foundations.foundation().EXCEPTION().reportException(throwable);
    }
}
