/*
 * Listener contract for an effect task: it reports integer progress updates and final success.
 */
package effect.callback;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

@Domain(author = "张三")
public interface ProgressCallback {
    void onSuccess();

    void onProgress(int progress);
}
