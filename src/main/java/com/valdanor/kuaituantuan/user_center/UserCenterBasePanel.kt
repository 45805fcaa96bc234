/*
 * Base panel that, while it is constructed, creates a page id, inflates the subclass layout into
 * itself and passes the root to setupView. reportExpose and reportClick send pageSn and that page
 * id with an item index.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import org.apache.commons.lang3.RandomStringUtils

abstract class UserCenterBasePanel(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {

    abstract val TAG: String

    abstract val layoutId: Int

    /**
     * The page id is built from this default during construction, so changing it later affects
     * reports but not pageId.
     */
    var pageSn: String = "84184"

    private var pageId: String = ""

    abstract fun setupView(panelRoot: View)

    abstract fun setupExtraView(fragment: Fragment)

    abstract fun bindFragment(fragment: Fragment)

    fun reportExpose(index: Int) {
        ReportUtils.reportPageView(pageSn, pageId, index)
    }

    fun reportClick(index: Int) {
        ReportUtils.reportPageClick(pageSn, pageId, index)
    }

    private fun generatePageId(): String {

        // The id joins pageSn, the current millis and ten random digits, and it is fixed for the
        // panel's lifetime.
        return "${pageSn}_${System.currentTimeMillis()}_${RandomStringUtils.randomNumeric(10)}".also {
            Log.i(TAG, "pageID : $it")
        }
    }

    /**
     * This runs inside the base constructor, before subclass property initializers, so layoutId
     * and TAG overrides must be getters that do not depend on subclass state.
     */
    init {
        pageId = generatePageId()
        val root = View.inflate(context, layoutId, this)
        setupView(root)
    }
}
