/*
 * Stateless helpers: cent and yuan conversion with BigDecimal, a file size in megabytes rounded to
 * one decimal, hiding the soft keyboard for a dialog, and a check of whether a post belongs to the
 * logged-in user.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import apm.file.SensitiveApiGuard
import app.info.LoginSession
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.math.BigDecimal
import java.nio.channels.FileChannel
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object CommonUtils2 {

    fun centToYuan(cent: Long): String {
        // Dividing an integer by 100 is always exact, so no rounding mode is needed; 150 gives 1.5
        // and 100 gives 1.
        return BigDecimal.valueOf(cent).divide(BigDecimal(100)).toString()
    }

    fun yuanToCent(yuan: String): Long = try {
        // 将输入字符串转换为 BigDecimal
        val yuanDec = BigDecimal(yuan)
        // 将元转换为分
        val centDec = yuanDec.multiply(BigDecimal(100))
        // toLong drops any fraction below a cent, so 1.239 becomes 123.9 and then 123; unparseable
        // input lands in the catch and returns 0.
        centDec.toLong()
    } catch (e: Exception) {
        // 返回0表示转换失败
        0L
    }

    /**
     * 获取文件大小 单位M
     **/
    fun getFileSizeMb(file: File): Float {
        // Starts at 1 byte, so a missing path, a directory or a read failure formats as 0.0.
        var size = 1L
        var channel: FileChannel? = null

        try {
            if (file.exists() && file.isFile) {
                channel = FileInputStream(file).channel
                size = channel.size()
            }
        } catch (e: Exception) {
            PLog.e("Utils", e.message ?: "")
        } finally {
            closeChannel(channel)
        }

        val numberFormat = NumberFormat.getNumberInstance(Locale.US)
        val decimalFormat = numberFormat as DecimalFormat

        decimalFormat.applyPattern("0.0")

        // Example: 1,572,864 bytes is 1.5 MB, formatted as "1.5" under the US locale and parsed
        // back to a float.
        return decimalFormat.format(size / 1024f / 1024f).replace(",".toRegex(), ".").toFloat()
    }

    private fun closeChannel(channel: FileChannel?) {
        if (channel != null) {
            try {
                channel.close()
            } catch (e: IOException) {
                PLog.e("Utils", e.message ?: "")
            }
        }
    }

    fun hideKeyboard(context: Context, dialog: Dialog) {
        val imm = SensitiveApiGuard.getSystemServiceByName(
            context,
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager?

        if (imm != null) {
            // The token comes from the dialog's focused view, because the dialog has its own
            // window.
            val focus = dialog.currentFocus
            imm.hideSoftInputFromWindow(
                focus?.windowToken,
                0
            )
        }
    }

    //判断是否是当前用户的动态
    fun isCurrentUserPost(data: MomentContentInfo?): Boolean {
        return data?.let {
            // A null post gives false.
            it.postUin == LoginSession.getUin()
        } ?: false

    }

}
