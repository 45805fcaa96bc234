/*
 * Logging contract of four methods, each taking a tag and a message.
 */
package push.hub

interface LogSink {
    fun d(tag: String, msg: String)

    fun i(tag: String, msg: String)

    fun w(tag: String, msg: String)

    fun e(tag: String, msg: String)
}
