/*
 * Hosts the system permission dialog and shows a guide tip over it. Pending requests are kept in
 * mRequesting, keyed by permission name; putRequesting fills it and onRequestPermissionsResult
 * drains it, completing each PendingPermission with a PermissionResult. requestPermissions prompts
 * only while the fragment is resumed; otherwise the names wait in curPermissions until onResume
 * sends them. Each prompt first calls showTip, which reveals a tip after a short delay, and the
 * result callback hides it again.
 */
package com.valdanor.kuaituantuan.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import apm.file.SensitiveApiGuard
import com.tencent.mars.xlog.PLog
import java.util.concurrent.ConcurrentHashMap

class KtxPermissionFragment : Fragment() {
    companion object {
        const val PERMISSION_REQ_KEY = 42
    }

    /**
     * Holds one entry per permission name, so a second putRequesting for the same name replaces
     * the earlier PendingPermission, which this class then never completes.
     */
    private val mRequesting = ConcurrentHashMap<String, PendingPermission>()
    private lateinit var lt_permission_compat: View
    private lateinit var tv_permission_title: TextView
    private lateinit var tv_permission_content: TextView
    private lateinit var iv_permission_icon: ImageView
    /**
     * Holds names requested while not resumed and keeps duplicates, so two calls with CAMERA
     * before onResume send CAMERA twice.
     */
    private var curPermissions =  arrayListOf<String>()
    /**
     * Uses the main looper so the delayed tip changes views on the UI thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val showTipRunnable = Runnable {
        lt_permission_compat.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it mRequesting, across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return  inflater.inflate(PermissionLayoutIds.fragmentLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each id must exist in the inflated layout; a missing view throws NullPointerException
        // here.
        lt_permission_compat = view.findViewById<View>(PermissionGuideIds.tipLayout)!!
        tv_permission_title = view.findViewById<TextView>(PermissionGuideIds.tvTipTitle)!!
        tv_permission_content = view.findViewById<TextView>(PermissionGuideIds.tvTipContent)!!
        iv_permission_icon = view.findViewById<ImageView>(PermissionGuideIds.ivTipIcon)!!
    }


    private fun dismissTip() {
        // Cancelling the queued runnable means a result that arrives within the 100 ms delay
        // leaves the tip never shown.
        handler.removeCallbacks(showTipRunnable)
        lt_permission_compat.visibility = View.GONE
    }

    private fun showTip(permissions: Array<String>) {
        // Only the first matching group is used, in the order storage, camera, microphone,
        // location; e.g. [CAMERA, RECORD_AUDIO] shows the camera tip.
        var show = false
        if (!show && (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            show = true
            tv_permission_title.text = getString(PermissionGuideStrings.storageTitle)
            tv_permission_content.text = getString(PermissionGuideStrings.storageContent)
            iv_permission_icon.setImageResource(PermissionIconIds.storageIcon)
        }

        if (!show && permissions.contains(Manifest.permission.CAMERA)) {
            show = true
            tv_permission_title.text = getString(PermissionGuideStrings.cameraTitle)
            tv_permission_content.text = getString(PermissionGuideStrings.cameraContent)
            iv_permission_icon.setImageResource(PermissionIconIds.cameraIcon)
        }

        if (!show && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            show = true
            tv_permission_title.text = getString(PermissionGuideStrings.microphoneTitle)
            tv_permission_content.text = getString(PermissionGuideStrings.microphoneContent)
            iv_permission_icon.setImageResource(PermissionIconIds.microphoneIcon)
        }

        if (!show && (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ))
        ) {
            show = true
            tv_permission_title.text = getString(PermissionGuideStrings.locationTitle)
            tv_permission_content.text = getString(PermissionGuideStrings.locationContent)
            iv_permission_icon.setImageResource(PermissionIconIds.locationIcon)
        }

        if (show)  {
            // Removing first keeps at most one show queued, so back-to-back prompts restart the
            // 100 ms delay instead of stacking.
            handler.removeCallbacks(showTipRunnable)
            handler.postDelayed(showTipRunnable, 100L)
        } else {
            // If no known group matches, the tip is hidden at once.
            lt_permission_compat.visibility = View.GONE
        }

    }

    fun requestPermissions(permissions: Array<String>) {
        if (isResumed) {
            showTip(permissions)
            requestPermissions(permissions, PERMISSION_REQ_KEY)
        } else {
            curPermissions.addAll(permissions)
        }
    }

    override fun onResume() {
        super.onResume()
        if (curPermissions.isNotEmpty()) {
            val permissions = curPermissions.toTypedArray()
            showTip(permissions)
            requestPermissions(permissions, PERMISSION_REQ_KEY)
        }
        // Clearing after sending keeps the same names from being prompted again on the next
        // resume.
        curPermissions.clear()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        // Other request codes are ignored, and their pending entries stay in place.
        if (requestCode == PERMISSION_REQ_KEY) {
            dismissTip()
            val filter = BooleanArray(permissions.size)
            for (i in permissions.indices) {
                // The rationale flags are read right after the dialog closes and are passed along
                // by index.
                filter[i] = shouldShowRequestPermissionRationale(permissions[i])
            }
            onRequestPermissionsResult(permissions, grantResults, filter)
        }
    }
    /**
     * Called by KTXPermissionFragment to handle permission result.
     */
    fun onRequestPermissionsResult(
        permissions: Array<String>,
        grantResults: IntArray,
        shouldShowRequestPermissionRationale: BooleanArray
    ) {
        for (i in permissions.indices) {
            CrashLogger.logInfo("AndroidPermission", "onRequestPermissionsResult  ${permissions[i]}")
            // If the request is not consumed which means pendingPermission is null
            val pendingPermission = mRequesting[permissions[i]]
            // A name with no pending entry, including a repeated result for one already completed,
            // is logged and skipped.
            if (pendingPermission == null) {
                CrashLogger.logError("AndroidPermission", "AndroidPermission.onRequestPermissionsResult invoked but didn't find the corresponding permission request.")
                continue
            }
            // Removing the entry before completing it means each PendingPermission completes at
            // most once from this map.
            mRequesting.remove(permissions[i])
            val detailsFlag = shouldShowRequestPermissionRationale[i]
            PLog.d("AndroidPermission", "permission ${permissions[i]} grant result ${grantResults[i]}")
            // Counts as granted only when the dialog result and a fresh guarded check both report
            // PERMISSION_GRANTED.
            val result = PermissionResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                    && SensitiveApiGuard.checkPermissionCompat(requireContext(),
                permissions[i]) == PackageManager.PERMISSION_GRANTED,
                detailsFlag)
            pendingPermission.complete(result)
        }
    }

    internal fun getRequesting(permission: String): PendingPermission? {
        return mRequesting[permission]
    }

    internal fun putRequesting(permission: String, submit: PendingPermission) {
        mRequesting[permission] = submit
    }

}
