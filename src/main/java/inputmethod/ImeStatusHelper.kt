package inputmethod

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

/**
 * Whether the group-buy keyboard is enabled / the current input method, and the system screens
 * that change it.
 */
object ImeStatusHelper {

    private const val IME_SERVICE = "com.valdanor.ktt.ime.core.ImeService"

    private fun imeId(context: Context): String =
        ComponentName(context.packageName, IME_SERVICE).flattenToShortString()

    private fun matches(context: Context, id: String?): Boolean {
        if (id.isNullOrEmpty()) return false
        val component = ComponentName.unflattenFromString(id) ?: return false
        return component == ComponentName(context.packageName, IME_SERVICE) || id == imeId(context)
    }

    fun isImeEnabled(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS)
            ?: return false
        return enabled.split(':').any { matches(context, it) }
    }

    fun isImeSelected(context: Context): Boolean =
        matches(context, Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD))

    fun openImeSettings(context: Context) {
        val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun showImePicker(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.showInputMethodPicker()
    }
}
