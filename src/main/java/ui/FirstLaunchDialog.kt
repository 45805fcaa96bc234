package ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import callback.ResultCallback

/**
 * Shown the first time the material library of the group-buy mini program is opened: explains
 * what opening it does; confirming tells the callback (RESULT_OK).
 */
class FirstLaunchDialog(
    private val context: Context,
    private val callback: ResultCallback<Bundle>
) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.top_first_launch_mini_program_title)
            .setMessage(R.string.top_first_launch_mini_program_message)
            .setNegativeButton(R.string.top_cancel, null)
            .setPositiveButton(R.string.top_confirm) { dialog, _ ->
                dialog.dismiss()
                callback.onResult(Activity.RESULT_OK, Bundle())
            }
            .show()
    }
}
