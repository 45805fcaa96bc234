/*
 * Collects picker options through chained with* calls, then opens ImagePickerActivity and routes
 * its result back to the caller. The builder is created for either an Activity or a Fragment, and
 * that host supplies the Matisse entry point and the context; a fragment also supplies the
 * lifecycle. requestPermissionAndStart asks for storage write permission and calls startPicker
 * only once it is granted, though startPicker can also be called directly. Results come back
 * through a receiver carried in the intent. That receiver writes the returned Bundle and the
 * path/Uri pairs into the shared ImagePickerState before the callbacks run. restoreState and
 * pathSelection edit that same state between picks.
 */
package com.valdanor.kuaituantuan.picker

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.permission.AndroidPermission
import com.valdanor.kuaituantuan.permission.PermissionResult
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.Item
import coroutine.AppScope
import kotlin.jvm.JvmName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImagePickerBuilder {

    /**
     * 依赖的生命周期，fragment会自带lifecycle，可以不传
     */
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * 设置依赖的生命周期
     */
    fun withLifecycleOwner(owner: LifecycleOwner): ImagePickerBuilder {
        lifecycleOwner = owner
        return this
    }

    /**
     * 获取传递给 Matisse 的 MimeType 数据
     */
    private fun getMimeTypes(): Set<MimeType> {
        // IMAGE falls to the else branch, which limits the picker to four still-image formats; GIF
        // is not one of them.
        return when (mediaType) {
            MediaType.VIDEO -> MimeType.ofVideo()
            MediaType.ALL -> MimeType.ofAll()
            else -> setOf(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP)
        }
    }

    /**
     * 设置在选择界面页需要展现的数据类型
     */
    fun withMediaType(type: MediaType): ImagePickerBuilder {
        mediaType = type
        return this
    }

    /**
     * 是否在被调起的页面增加显示已选择项目数量
     */
    private var countable: Boolean = false

    /**
     * 设置是否应该显示已选项目计数器
     */
    fun withCountable(shouldShow: Boolean): ImagePickerBuilder {
        countable = shouldShow
        return this
    }

    /**
     * 是否需要显示相机拍照入口
     */
    private var capture: Boolean = false

    /**
     * 是否需要显示相机拍照入口
     */
    fun withCapture(capture: Boolean): ImagePickerBuilder {
        this.capture = capture
        return this
    }

    /**
     * 设置在选择页需要展现的文件类型
     */
    private var mediaType: MediaType = MediaType.IMAGE

    /**
     * 是否展示预览按钮
     */
    private var showPreview: Boolean = false

    /**
     * 是否展示预览按钮
     */
    fun withShowPreview(showPreview: Boolean): ImagePickerBuilder {
        this.showPreview = showPreview
        return this
    }

    /**
     * 选择完成后的结果回调以及取消回调
     */
    private var selectionCallback: ((List<String>, Boolean) -> Unit)? = null
    private var resultCallback: ((List<Uri>, Boolean) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    /**
     * 设置选择结果回调函数，接收选中文件的路径列表以及原图标志
     * @param selectionCallback 选择结果回调函数，参数为选中文件的路径列表和原图标志
     * @return 返回ImagePickerBuilder实例，支持链式调用
     */
    fun withSelectionCallback(selectionCallback: (List<String>, Boolean) -> Unit): ImagePickerBuilder {
        this.selectionCallback = selectionCallback
        return this
    }

    /**
     * 最多可选几个文件
     */
    private var maxSelectable: Int = 21

    /**
     * 设置最大可选择图片张数
     * @param max 最大可选张数
     * @return 返回 ImagePickerBuilder 实例，支持链式调用
     */
    fun withMaxSelectable(max: Int): ImagePickerBuilder {
        maxSelectable = max
        return this
    }

    /**
     * 仅在 [MediaType.ALL] 时与 [gridHeight] 一起传给选择器，两者都大于 0 时生效
     */
    private var gridWidth: Int = 20

    /**
     * 仅在 [MediaType.ALL] 时与 [gridWidth] 一起传给选择器，两者都大于 0 时生效
     */
    private var gridHeight: Int = 1

    /**
     * 设置网格宽度
     * @param width 网格宽度值
     * @return 返回 ImagePickerBuilder 实例，支持链式调用
     */
    fun withGridWidth(width: Int): ImagePickerBuilder {
        gridWidth = width
        return this
    }

    /**
     * 设置网格高度
     * @param height 网格高度值
     * @return 返回 ImagePickerBuilder 实例，支持链式调用
     */
    fun withGridHeight(height: Int): ImagePickerBuilder {
        gridHeight = height
        return this
    }

    /**
     * 可自行复用创建好的 selectionState 变量，以此在调用方处理的过程中对多个选择操作保存选择状态
     */
    private var selectionState = ImagePickerState()

    /**
     * 设置用于缓存上一次选择时暂存的选中状态数据
     * @param sessionState 选择状态数据，为空时保持当前状态
     * @return 返回 ImagePickerBuilder 实例，支持链式调用
     */
    fun withSelectionState(sessionState: ImagePickerState?): ImagePickerBuilder {
        if (sessionState != null) {
            // The passed object itself is kept, not copied. Whatever the receiver, restoreState or
            // pathSelection later write into it is therefore visible to a caller holding the same
            // reference.
            this.selectionState = sessionState
        }
        return this
    }

    /**
     * 获取当前选择状态数据
     * @return 返回当前的选择状态数据 ImagePickerState
     */
    fun getSelectionState(): ImagePickerState {
        return this.selectionState
    }


    /**
     * 是否把已保存的选择状态传给选择页，作为本次选择的初始状态
     */
    private var keepSelectionState = false

    /**
     * 设置是否在启动选择页时带上已保存的选择状态
     * @param keepState 是否保持选择状态
     * @return 返回 ImagePickerBuilder 实例，支持链式调用
     */
    fun withKeepSelectionState(keepState: Boolean): ImagePickerBuilder {
        keepSelectionState = keepState
        return this
    }

    /**
     * 发起选择的页面，二者只会设置其一
     */
    private var activity: Activity? = null
    private var fragment: Fragment? = null

    constructor(activity: Activity) {
        this.activity = activity
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }

    /**
     * 申请 [Manifest.permission.WRITE_EXTERNAL_STORAGE] 权限并启动文件选择器
     * 需要依赖[Activity]
     */
    fun requestPermissionAndStart() {
        // Runs in AppScope on Dispatchers.Main, so the suspending permission request and any
        // dialog run on the main thread.
        AppScope.get().launch(Dispatchers.Main) {
            val permissionData = AndroidPermission.requestPermissionDetails(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
            val result = PermissionResult(permissionData)
            // Only a granted combined result starts the picker; every other outcome ends below,
            // either silently or with the settings dialog.
            if (result.isGranted()) {
                startPicker()
                return@launch
            }
            // Unless the user chose not to be asked again, this returns without showing the
            // settings dialog.
            if (!result.isNeverAskAgain()) {
                return@launch
            }
            // The WRITE_EXTERNAL_STORAGE entry is looked up on its own, so the dialog appears only
            // while that specific permission is still denied. With no matching entry, nothing is
            // shown.
            val writePermissionData =
                permissionData.find { TextUtils.equals(it.permissionName(), Manifest.permission.WRITE_EXTERNAL_STORAGE) }
                    ?: return@launch
            // The fragment's context is preferred. A fragment-built builder has a null activity,
            // so if the fragment's context is null, no dialog appears.
            val context = fragment?.context ?: activity ?: return@launch
            if (writePermissionData.isGranted()) {
                return@launch
            }
            // The dialog is shown only when the permission was denied and will not be asked for
            // again.
            KttDialog.builder(context)
                .withNegativeText("拒绝")
                .withPositiveText("去设置")
                .withPositiveListener { v -> openAppSettings(context, v) }
                .withTitle("权限申请")
                .withMessage("选取相册图片需要读写磁盘权限\n请手动开关存储权限")
                .show()
        }
    }

    /**
     * First targets the settings app's app-details screen by explicit component, with package:<own
     * package> as data.
     */
    private fun openAppSettings(activity: Context, rootView: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val componentName = ComponentName(
            "com.android.settings",
            "com.android.settings.applications.InstalledAppDetails"
        )
        intent.setComponent(componentName)
        intent.setData(Uri.parse("package:" + activity.packageName))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With the component cleared, the intent resolves by the
            // ACTION_APPLICATION_DETAILS_SETTINGS action and its package data alone.
            intent.setComponent(null)
            activity.startActivity(intent)
        }
    }

    /**
     * 开始启动选择器
     */
    @SuppressLint("CheckResult")
    fun startPicker() {
        // A fragment-built builder uses Matisse.from(fragment); otherwise the activity is used,
        // and with neither set the method returns.
        val boardingPass = fragment?.let { Matisse.from(it) }
            ?: activity?.let { Matisse.from(it) }
            ?: return
        // The captureStrategy authority has to match a FileProvider declared by the app for camera
        // capture to get a file Uri.
        val pixie =
            boardingPass.choose(getMimeTypes(), false)
                .theme(R.style.Matisse_Zhihu).showSingleMediaType(true)
                .capture(capture)
                .showPreview(showPreview)
                .spanCount(4)
                .countable(countable)
                .captureStrategy(CaptureStrategy(true, "com.valdanor.kuaituantuan.fileprovider"))
                .maxSelectable(maxSelectable)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(GlideImageLoader())
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(true)
        // Per-media-type limits are sent only for ALL. The defaults 20 and 1 are passed as they
        // are, while a value of 0 or less in either one skips the call.
        if (mediaType == MediaType.ALL && gridWidth > 0 && gridHeight > 0) {
            pixie.maxSelectablePerMediaType(gridWidth, gridHeight)
        }
        // The receiver below binds to the fragment's lifecycle or the given owner's. An
        // Activity-built builder without withLifecycleOwner falls back to the process lifecycle.
        val lifecycle = fragment?.lifecycle ?: lifecycleOwner?.lifecycle
        val context = fragment?.context ?: activity ?: return
        val intent = Intent(context, ImagePickerActivity::class.java)
        // The saved Bundle is sent only when keepSelectionState is set. Otherwise the extra is
        // null, even though selectionState still holds the earlier Bundle.
        intent.putExtra(
            "KEY_SELECTION_STATE",
            if (keepSelectionState) selectionState.savedState else null
        )

        val receiver = object : LifecycleReceiver(lifecycle ?: ProcessLifecycleOwner.get().lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // resultData is copied into a fresh Intent because Matisse's obtain* helpers read
                // from an Intent's extras; a null bundle becomes an empty one.
                val nextIntent = Intent()
                nextIntent.putExtras(resultData ?: Bundle())
                if (resultCode == Activity.RESULT_OK) {
                    // 保存一次选择状态数据信息
                    selectionState.savedState =
                        resultData?.getBundle("KEY_SELECTION_STATE")
                    val original = Matisse.obtainOriginalState(nextIntent)
                    val pathList = Matisse.obtainPathResult(nextIntent) ?: emptyList()
                    // Missing lists become empty, so the callbacks never receive null.
                    val uriList = Matisse.obtainResult(nextIntent) ?: emptyList()

                    // 以路径与 Uri 一一对应的方式记录选中项
                    selectionState.selectedItems.clear()
                    // zip stops at the shorter list. For example, 3 paths with 2 Uris store only
                    // the first 2 pairs, while selectionCallback still gets all 3 paths.
                    selectionState.selectedItems.addAll(pathList.zip(uriList))

                    // Callbacks run after selectionState is updated, so a callback calling
                    // getSelectionState sees this result.
                    selectionCallback?.invoke(pathList, original)
                    resultCallback?.invoke(uriList, original)
                } else {
                    // Any code other than RESULT_OK counts as a cancel and leaves selectionState
                    // untouched.
                    onCancel?.invoke()
                }
            }
        }
        val weakReceiver = WeakMainResultReceiver(receiver)
        intent.putExtras(bundleOf("KEY_RECEIVER" to weakReceiver))
        context?.startActivity(intent)
    }

    /**
     * 恢复选择状态
     * @param restoreState 恢复的选择状态数据
     * @param restoreUriMap 恢复的选择Uri映射
     * @return 无返回值
     */
    fun restoreState(restoreState: Bundle?, restoreUriMap: Map<String, Uri>) {
        // Replaces both parts of the state. The Bundle is taken as given, null included, and
        // selectedItems is rebuilt from the map in its iteration order, with each key as path and
        // each value as Uri.
        selectionState.savedState = restoreState
        selectionState.savedState?.getParcelableArrayList<Item?>("state_selection")
        selectionState.selectedItems.clear()
        selectionState.selectedItems.addAll(restoreUriMap.map { it.key to it.value })
    }

    /**
     * 同步选择状态：移除已保存状态中不在已选项里的条目
     * @return 无返回值
     */
    private fun syncSelectionState() {
        // Example: saved Items with uris u1, u2 and u3, and selectedItems holding only u1 and u3,
        // leave u1 and u3 in the list that is written back.
        val savedState = selectionState.savedState
        val restoreItems = savedState?.getParcelableArrayList<Item>("state_selection")
        if (restoreItems.isNullOrEmpty()) {
            return
        }
        // Only saved Items whose uri equals a Uri still present in selectedItems are kept.
        restoreItems.removeAll { item ->
            selectionState.selectedItems.none { it.second == item.uri }
        }
        // The filtered list replaces the entry under state_selection in the same Bundle.
        selectionState.savedState?.putParcelableArrayList("state_selection", restoreItems)
    }

    /**
     * 只保留路径在 [selectionPaths] 中的已选项，并同步选择状态
     * @param selectionPaths 选择路径列表
     * @return 返回ImagePickerBuilder实例，支持链式调用
     */
    @JvmName("pathSelection")
    fun pathSelection(selectionPaths: List<String>): ImagePickerBuilder {
        // selectedItems is pruned first because syncSelectionState filters by the Uris left here.
        // For example, pairs (p1,u1) and (p2,u2) with selectionPaths [p2] keep (p2,u2), and the
        // saved Items then keep only u2.
        selectionState.selectedItems.removeAll { it.first !in selectionPaths }
        syncSelectionState()
        return this
    }
}
