/*
 * Shows a dialog for choosing one of three attach-code options, with two info popups explaining
 * them. newInstance stores the starting option and a ResultReceiver in the arguments. onCreateView
 * reads them back and keeps the choice in a local variable that row taps update. On confirm it
 * sends that choice through the receiver with result code 4 and then closes.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.util.bundle.createBundle
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.talvivex.R
import app.talvivex.ui.TalviVexItemBinding

class SetAttachCodeDialog : DialogFragment() {

    companion object {
        private const val TAG = "SetAttachCodeDialog"

        /**
         * Both argument keys here must match the ones read in onCreateView, and the type key is
         * also reused for the reply.
         */
        @Suppress("DEPRECATION")
        fun newInstance(
            codeType: Int,
            callback: ResultReceiver?
        ) = SetAttachCodeDialog().apply {
            arguments = Bundle().apply {
                putInt("BATCH_SHARE_ATTACH_QRCODE_TYPE", codeType)
                putParcelable("SET_BATCH_SHARE_ATTACH_QRCODE_CALLBACK", callback)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TalviVexTitleStyle)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = TalviVexItemBinding.inflate(
            inflater,
            container,
            false
        )
        // Defaults to option 2 when the key is absent, and is null when there are no arguments at
        // all.
        var selectCode: Int? = arguments?.getInt("BATCH_SHARE_ATTACH_QRCODE_TYPE", 2)

        @Suppress("DEPRECATION")
        val resultReceiver = arguments?.getParcelable<ResultReceiver>("SET_BATCH_SHARE_ATTACH_QRCODE_CALLBACK")

        // The divider and the cover image both only close the dialog, skipping taps that
        // ClickThrottle flags as within a 500 gap.
        binding.headerDivider.setOnClickListener {
            if (ClickThrottle.isWithinGap(500)) return@setOnClickListener

            dismiss()
        }
        binding.coverImage.setOnClickListener {
            if (ClickThrottle.isWithinGap(500)) return@setOnClickListener

            dismiss()
        }
        // Rows and check boxes pair by index, so tapping the middle row checks only the second box
        // and sets the selection to 1.
        val footerLayoutArray = arrayOf(binding.footerLayout, binding.actionLayout, binding.bottomLayout)
        val checkedBoxArray = arrayOf(binding.firstCheckBox, binding.secondCheckBox, binding.thirdCheckBox)
        footerLayoutArray.forEachIndexed { index, view ->
            view.setOnClickListener {
                checkedBoxArray.forEachIndexed { i, checkBox ->
                    checkBox.isChecked = (index == i)
                }
                selectCode = index
            }
            // Sets the starting check state. With the default 2 the third box is checked, while a
            // value outside 0 to 2 leaves every box unchecked.
            checkedBoxArray[index].isChecked = (selectCode == index)
        }

        // Opens a popup showing the two activity code description lines.
        binding.tagLayout.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener

            AttachCodeDetailDialog(requireContext()).apply {
                setLines(
                    ResourceUtils.getString(R.string.attach_activity_qr_code_desc_1),
                    ResourceUtils.getString(R.string.attach_activity_qr_code_desc_2)
                )
                setAction("知道了") {
                    dismiss()
                }
            }.show()
        }
        // Opens a popup with the single album code description.
        binding.priceLayout.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener

            AttachCodeDetailDialog(requireContext()).apply {
                setMessage(ResourceUtils.getString(R.string.attach_album_qr_code_desc))
                setAction("知道了") {
                    dismiss()
                }
            }.show()
        }

        // Confirms by sending the current selection under the same key used for the starting
        // value, then closes the dialog.
        binding.leftLayout.setOnClickListener {
            if (ClickThrottle.isWithinGap(500)) return@setOnClickListener

            resultReceiver?.send(4, createBundle(
                "BATCH_SHARE_ATTACH_QRCODE_TYPE" to selectCode
            ))
            dismiss()
        }

        return binding.root
    }
}
