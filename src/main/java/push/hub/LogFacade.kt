/*
 * Forwards every log call to a swappable sink. The sink starts as NoOpLogSink, so nothing is
 * logged until setDelegate installs another implementation.
 */
package push.hub

object LogFacade : LogSink {
    private var delegate: LogSink = NoOpLogSink

    fun setDelegate(impl: LogSink) {
        delegate = impl
    }

    override fun d(tag: String, msg: String) {
        delegate.d(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        delegate.i(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        delegate.w(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        delegate.e(tag, msg)
    }
}
