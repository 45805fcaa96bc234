/*
 * Static entry point that receives a task and callback from FetchTask.report; dispatch has an
 * empty body.
 */
package cdn;

import androidx.annotation.NonNull;

public final class FetchHooks {

    public static void dispatch(FetchTask job, @NonNull DataCallback callback) {
    }
}
