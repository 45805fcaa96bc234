/*
 * Contract for one upload channel. It receives the throwable, the component infos, the tag and the
 * flag source, and may throw, because ExceptionReporter catches failures per uploader.
 */
package app.goku;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import effect.component2.ComponentFlags;
import effect.component2.ComponentInfo;

import java.util.Map;

@Domain(
        author = "张三"
)
public interface ExceptionUploader {
    void upload(@NonNull Throwable throwable, @NonNull Map<String, ComponentInfo> extras, @NonNull String tag,  @NonNull ComponentFlags enableGokuByTagName ) throws Exception;
}
