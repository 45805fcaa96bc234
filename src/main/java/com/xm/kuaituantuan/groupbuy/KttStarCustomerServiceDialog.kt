/*
 * Shows a customer-service QR code, loaded from qrCode, and lets the user save it. The constructor
 * sets the layout, and onCreate looks up the close button, the image and the save button before
 * wiring them. Close dismisses the dialog, and the image loads through Glide with half-screen CDN
 * parameters. Save passes the same qrCode URL to saveImage, which downloads it while a progress
 * dialog shows.
 */
package com.xm.kuaituantuan.groupbuy

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.thread.HandlerManager
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.gallery.view.ProgressDialog
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.pinduoduo.glide.GlideUtils

/**
 * 联系客服弹窗
 */
class KttStarCustomerServiceDialog(
    context: Context,
    private val qrCode: String
) : SafeDialog(context) {

    /**
     * Found by id in initView; when an id is missing, the ?. calls skip attaching that click
     * listener.
     */
    private var closeIv: ImageView? = null
    private var qrImage: ImageView? = null
    private var saveButton: TextView? = null

    init {
        setContentView(R.layout.ktt_dialog_star_customer_service)
    }

    /**
     * Each call opens its own progress dialog; the request id is the URL's hash code as text, so
     * the same URL always gives the same id.
     */
    fun saveImage(url: String) {
        val progressDialog = ProgressDialog(context)
        progressDialog.show()

        ImageSaver.newBuilder(context)
            .setRequestId(url.hashCode().toString())
            .setProgress(progressDialog)
            .addUrl(url)
            .setCallback {
                // Dismissal is posted through the dispatcher handler. The toast shows whenever the
                // callback runs, because the callback checks no result.
                HandlerManager.getDispatcherHandler().post { progressDialog.dismiss() }
                ToastUtils.showToastById(R.string.ktt_star_save_customer_service)
            }
            .start()
    }

    private fun initView() {
        closeIv = findViewById(R.id.close_iv)
        qrImage = findViewById(R.id.qr_image)
        saveButton = findViewById(R.id.save_btn)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setupView()
    }

    private fun setupView() {
        closeIv?.setOnClickListener {
            dismiss()
        }

        GlideUtils.with(context).load(qrCode).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
            .into(qrImage)

        saveButton?.setOnClickListener {
            saveImage(qrCode)
        }
    }

}
