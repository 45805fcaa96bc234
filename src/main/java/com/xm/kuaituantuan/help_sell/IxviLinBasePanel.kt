/*
 * Base class for panels that inflate a layout chosen by the subclass into themselves and then pass
 * it to setupView. Initializers run in declaration order, so pageIdPrefix is already set when init
 * creates the page id, inflates the layout and calls setupView. All of this happens inside the
 * base constructor, so the subclass's property initializers have not yet run when getTAG,
 * getLayoutId and setupView are first called.
 */
package com.xm.kuaituantuan.help_sell

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.valdanor.im.logger.Log
import com.valdanor.router.Router

import org.apache.commons.lang3.RandomStringUtils

abstract class IxviLinBasePanel constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayoutCompat(context, attrs) {
    abstract fun getTAG(): String

    val KEY_URL = "url"
    val WEB_PAGE_PATH = "web_page"

    abstract fun getLayoutId(): Int


    private var pageIdPrefix = "122367"
    var pageId = ""

    /**
     * The id is the prefix, the current millis and ten random digits joined by underscores, and
     * each new id is logged.
     */
    fun createPageId(): String {
        return "${pageIdPrefix}_${System.currentTimeMillis()}_${RandomStringUtils.randomNumeric(10)}".also {
            Log.i(getTAG(), "pageID : $it")
        }
    }

    init {
        pageId = createPageId()
        val view = inflate(context, getLayoutId(), this)
        setupView(view)
    }

    abstract fun setupView(ctx: View)

    abstract fun bindRequest(fragment: Fragment, requestBody: CreateIxviLinActivityReq)

    var setupExtra = false
        set(value) {
            field = value
        }

    fun openWebPage(url: String) {
        Router.build(WEB_PAGE_PATH).with(KEY_URL, url).go(context)
    }

    open fun setupExtraView(fragment: Fragment) {
        setupExtra = true
    }
}
