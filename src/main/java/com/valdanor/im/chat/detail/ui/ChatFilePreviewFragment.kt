/*
 * Shows a chat file message's icon, name and size, with one button that either opens the local
 * file in another app or downloads it first. onCreate reads the message and session from the
 * arguments and finishes early if either is missing. onCreateView binds the views and calls
 * setupView, which calls setFileBody to choose the button's label and action. A download shows the
 * progress area and posts every UI change through mSafeUiHandler. On success it stores the local
 * path in the message service, attaches the file to the body and reruns setFileBody, so the same
 * button switches to preview.
 */
package com.valdanor.im.chat.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback
import com.valdanor.im.chat.R
import com.valdanor.im.chat.utils.DownloadUtils
import com.valdanor.im.chat.utils.ThirdAppPreviewFileUtils
import com.valdanor.im.chatapi.model.message.ChatFileMessage
import com.valdanor.im.chatapi.model.session.SessionModel
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.sdk.ImServices
import com.valdanor.im.sdk.model.msg_body.FileBody
import com.valdanor.im.sdk.service.PathConfig
import com.valdanor.im.uikit.utils.AndTools
import com.valdanor.kuaituantuan.baseview.SafeUiHandler
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.annotation.Route
import app.info.LoginSession
import iris.download.DownloadResponse
import java.io.File

@Route("chat_file_preview_page")
class ChatFilePreviewFragment : BaseFragment() {

    companion object {

        /**
         * 日志TAG
         */
        const val TAG = "ChatFilePreviewFragment"
    }

    private var mChatFileMessage: ChatFileMessage? = null
    private var mSessionModel: SessionModel? = null
    private var mFileBody: FileBody? = null
    private lateinit var mSafeUiHandler: SafeUiHandler
    private lateinit var mFileIconIv: ImageView
    private lateinit var mFileNameTv: TextView
    private lateinit var mFileSizeTv: TextView
    private lateinit var mFilePreviewTv: TextView
    private lateinit var mDownloadCancelIv: ImageView
    private lateinit var mDownloadProgressView: View
    private lateinit var mProgressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes null through the nullable cast, and that null triggers the
        // early finish below.
        mChatFileMessage = arguments?.getSerializable("key_chat_file_message") as ChatFileMessage?
        if (mChatFileMessage == null) {
            Log.w(TAG, "onCreate, mChatFileMessage is null")
            finish()
            return
        }
        mFileBody = mChatFileMessage?.fileBody
        // The session is needed later by updateLocalPath for the session id, so its absence also
        // ends the page.
        mSessionModel = arguments?.getSerializable("key_chat_session_model") as SessionModel?
        if (mSessionModel == null) {
            Log.w(TAG, "onCreate, mSessionModel is null")
            finish()
            return
        }
        // Created only after both arguments are present; all progress, completion and toast
        // updates from the download callback are posted through it.
        mSafeUiHandler = SafeUiHandler(this)
        Log.i(TAG, "onCreate, mChatFileMessage:$mChatFileMessage, mSessionModel:$mSessionModel")
    }

    private fun initView(view: View) {
        mFileIconIv = view.findViewById(R.id.iv_file)
        mFileNameTv = view.findViewById(R.id.tv_file_name)
        mFileSizeTv = view.findViewById(R.id.tv_file_size)
        mFilePreviewTv = view.findViewById(R.id.tv_file_preview)
        mDownloadCancelIv = view.findViewById(R.id.iv_stop_download)
        mDownloadProgressView = view.findViewById(R.id.ll_download_progress)
        mProgressBar = view.findViewById(R.id.pb_file_download)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // initView must run before setupView, because setupView writes into the lateinit views
        // that initView assigns.
        val view = inflater.inflate(R.layout.chat_activity_file_preview, container, false) as ViewGroup
        toolbar.setBackgroundColorRes(R.color.white)
        initView(view)
        setupView()
        return view
    }

    private fun setupView() {
        val iconUrl = mChatFileMessage?.iconUrl
        val fileName = mChatFileMessage?.fileName ?: ""
        // A null icon URL is loaded as an empty string instead of skipping the load.
        GlideUtils.with(context).load(iconUrl ?: "").imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN).into(mFileIconIv)
        mFileNameTv.text = fileName
        // A missing body or size is shown as the formatted size of 0.
        mFileSizeTv.text = AndTools.getFileSize(mFileBody?.fileSize ?: 0)
        setFileBody()
    }

    private fun setFileBody() {
        // mFileBody!! in the listeners is read at click time, so reassigning mFileBody after a
        // download changes what a later click uses.
        if (mFileBody?.getFile() != null) {
            mFilePreviewTv.text = ResourceUtils.getString(R.string.chat_file_preview_tip)
            mFilePreviewTv.setOnClickListener {
                previewFile(mFileBody!!)
            }
        } else {
            mFilePreviewTv.text = ResourceUtils.getString(R.string.chat_file_download)
            mFilePreviewTv.setOnClickListener {
                downloadFile(mFileBody!!)
            }
        }
    }

    private fun previewFile(fileBody: FileBody) {
        Log.i(TAG, "previewFile, fileBody:$fileBody")
        // The file and its display name go to the external-app opener; nothing is copied here.
        ThirdAppPreviewFileUtils.openFile(requireActivity(), fileBody.file, fileBody.fileName)
    }

    private fun downloadFile(fileBody: FileBody) {
        Log.i(TAG, "downloadFile, fileBody:$fileBody")
        showDownloadProgress(true)
        // The file is saved under the cache path for the logged-in user, and the returned handle
        // is kept for the cancel icon.
        val downloadHandle = DownloadUtils.download(fileBody.getUrl(), fileBody.fileName,
            PathConfig.getCachePath(requireContext(), LoginSession.getUserId()),
            object : DownloadCallback<DownloadResponse> {

                override fun onProgress(progress: Long, total: Long) {
                    Log.i(TAG, "downloadFile, onProgress, progress:$progress, total:$total")
                    mSafeUiHandler.post {
                        // Percentage with integer math, multiplying before dividing: progress 512
                        // of total 2048 gives 512*100/2048 = 25.
                        mProgressBar.progress = (progress * 100 / total).toInt()
                    }
                }

                override fun onCompleted(response: DownloadResponse?) {
                    Log.i(TAG, "downloadFile, onCompleted, response:$response")
                    mSafeUiHandler.post {
                        // The progress area is hidden for both outcomes before the response is
                        // checked.
                        showDownloadProgress(false)
                    }
                    // status 8: the file was downloaded successfully
                    if (response != null && response.status == 8) {
                        val file = File(response.fileSavePath)
                        // This runs directly in the callback and is not posted, unlike the UI
                        // updates around it.
                        updateLocalPath(file.absolutePath)
                        fileBody.setFile(file)
                        // With the file now attached, setFileBody finds getFile non-null and
                        // switches the button to the preview action.
                        mFileBody = fileBody
                        mSafeUiHandler.post {
                            setFileBody()
                        }
                    } else {
                        // A null response or any other status only shows a failure toast, and the
                        // button keeps its download action.
                        mSafeUiHandler.post {
                            ToastUtils.showToastById(R.string.chat_file_download_failed)
                        }
                    }
                }
            })
        // The listener is replaced on every download start, so cancel always applies to the latest
        // handle.
        mDownloadCancelIv.setOnClickListener {
            downloadHandle.cancel()
        }
    }

    /**
     * 显示下载进度
     * @param show true: 显示, false: 不显示
     */
    private fun showDownloadProgress(show: Boolean) {
        // The progress area and the preview/download button are never visible at the same time.
        mDownloadProgressView.setVisibleIf(show)
        mFilePreviewTv.setVisibleIf(!show)
    }

    /**
     * 更新本地路径
     * @param localPath 本地路径
     */
    private fun updateLocalPath(localPath: String) {
        val sid = mSessionModel?.getSessionId()
        // When the message or its mid is missing, the mid is sent as the string "0".
        val mid = (mChatFileMessage?.message?.mid ?: 0).toString()
        Log.i(TAG, "updateLocalPath, sid:$sid, mid:$mid, localPath:$localPath")
        // Records the downloaded path against the session id and message id; the session id may be
        // null here.
        ImServices.getMessageService().updateFileMessage(sid, mid, localPath, null)
    }
}
