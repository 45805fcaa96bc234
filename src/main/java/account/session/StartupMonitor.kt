/*
 * Exposes startup timings that can be cleared or reported.
 */
package account.session

interface StartupMonitor {
    /**
     * Provides mutable timings.
     */
    val timings: StartupTimings?

    fun clear()

    fun report()
}
