/*
 * Declares the state queries a component answers: readiness, loading, download, validity and
 * support by name.
 */
package effect.component2;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

@Domain(
        author = "Jane Doe"
)
public interface ComponentFlags {
    boolean isReady();

    boolean isLoaded();

    boolean isSupported(@NonNull String name);

    boolean isValid();

    boolean isDownloaded();
}
