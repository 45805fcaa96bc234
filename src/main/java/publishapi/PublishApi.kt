package publishapi

import android.app.Activity
import android.os.ResultReceiver

/**
 * Opens the publish flow from anywhere in the app.
 */
interface PublishApi {

    /**
     * Shows the publish panel over act; the chosen result goes to resultReceiver.
     */
    fun popPublishPanel(act: Activity, pageSn: String?, pageId: String?, resultReceiver: ResultReceiver?)
}
