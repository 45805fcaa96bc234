/*
 * Declares callbacks for binding to and unbinding from a Context, with active, loaded and ready
 * queries.
 */
package account.session

import android.content.Context

interface ContextLifecycleCallbacks {
    fun onAttachContext(context: Context)

    fun onBind(context: Context)
    fun isActive(): Boolean
    fun isLoaded(): Boolean
    fun isReady(): Boolean
    fun onUnbind(context: Context)
    fun onRelease()
}
