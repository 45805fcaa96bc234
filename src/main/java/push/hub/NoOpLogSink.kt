/*
 * Discards every call; LogFacade uses it as the default sink until another is set.
 */
package push.hub

object NoOpLogSink : LogSink {
    override fun d(tag: String, msg: String) {

    }

    override fun i(tag: String, msg: String) {
    }

    override fun w(tag: String, msg: String) {
    }

    override fun e(tag: String, msg: String) {
    }
}
