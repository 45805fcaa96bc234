/*
 * Logs RxJava errors through LogAopHelper under the RxJava tag, using an empty text when the
 * throwable or its message is null.
 */
package app2;

import io.reactivex.functions.Consumer;

public class RxErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        LogAopHelper.logError("RxJava", "rx error handler " + ((throwable == null || throwable.getMessage() == null) ? "" : throwable.getMessage()));
    }
}
