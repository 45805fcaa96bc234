/*
 * Shows a recovery screen that lets the user either try a patch-based fix or skip straight into a
 * safe-mode launch, and reports each stage under the custom_safe_mode key. startFix asks the patch
 * listener for a patch and sets a timed fallback. onReportPatchAction stores each reported action,
 * and an InstallOk result hides the dialog, turns the button into a restart prompt and sets
 * hasPatchSuccess. Both the fallback and a later tap read this shared state: without InstallOk the
 * fallback shows the clear-data toast, calls onAttachContext and exits, and after InstallOk the
 * next tap only exits.
 */
package com.valdanor.kuaituantuan.safemode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import account.session.ContextLifecycleCallbacks as SafeModeApi
import com.valdanor.im.common.utils.ProcessUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.R
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.SafeUiHandler
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.home.launch.LaunchHelper
import com.valdanor.kuaituantuan.report.PmmReporter
import com.valdanor.kuaituantuan.tinker.PatchListener as PatchManager
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo
import com.valdanor.router.annotation.Route
import app.safemode2.SafeModeFragmentBinding
import me.ele.lancet.base.annotations.Inject
import app.upgrade.patch.PatchListener
import java.util.Collections

@Route("safe_mode_page")
@StabilityInferred(parameters = 0)
class SafeModeFragment : BaseFragment(), PatchListener {

    private lateinit var mBinding: SafeModeFragmentBinding
    private var progressDialog: KttProgressDialog? = null
    /**
     * Last reported patch action; it is null until one arrives, and the delayed fallback in
     * startFix compares it with InstallOk.
     */
    private var reportAction: AltaLioAction? = null
    /**
     * Becomes true only on InstallOk, which turns the next startFix call into a delayed exit
     * instead of another patch attempt.
     */
    private var hasPatchSuccess = false
    companion object {
        const val TAG = "SafeModeFragment"
        /**
         * Time in milliseconds that startFix waits for InstallOk before it runs the fallback,
         * which is 5 seconds.
         */
        const val DELAY = 5000L
        const val PMM_KEY = "custom_safe_mode"
        const val CLEAR_DELAY = 1000L
        /**
         * Wait before the process exits, used both after a successful patch and at the end of the
         * fallback.
         */
        const val RESTART_APP_DELAY = 2000L
    }
    @Inject
    lateinit var mSafeModeApi: SafeModeApi

    @Inject
    lateinit var mListener: PatchManager

    init {
        SafeModeFragmentHelper.injectDependencies(this)
    }
    /**
     * Dismisses the dialog if one was created but keeps the instance, so showProgressDialog reuses
     * it.
     */
    private fun hideProgressDialog(){
        progressDialog?.let {
            progressDialog?.dismiss()
        }
    }

    override fun useToolbar(): Boolean {
        return false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return SafeModeFragmentHelper.createFragmentView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // mBinding must be set before setupView and the patch callbacks use it.
        mBinding = SafeModeFragmentBinding.inflate(layoutInflater)

        PmmReporter.reportCustomStringValue(
            90692L,
            PMM_KEY,
            "enter"
        )
        setupView()
        return mBinding.root
    }

    private fun setupView() {
        // When the API is already ready, only the failure panel is shown and no click handlers are
        // set, so no fix can start from this screen.
        if (mSafeModeApi.isReady()) {
            mBinding.llFixNormal.setVisibility(View.GONE)
            mBinding.llFixFailed.setVisibility(View.VISIBLE)
        } else {
            mBinding.llFixNormal.setVisibility(View.VISIBLE)
            mBinding.llFixFailed.setVisibility(View.GONE)
            mBinding.tvStartFix.setOnClickListener {
                Log.i(TAG, "mBinding.tvStartFix clicked")
                startFix()
            }
            mBinding.tvIgnore.setOnClickListener {
                Log.i(TAG, "mBinding.tvIgnore clicked")
                // Skipping the fix starts the launch with initializers disabled and safe mode on.
                LaunchHelper(requireActivity()).apply {
                    disableAppInitializer()
                    setSafeMode(true)
                    start()
                }
            }
        }
    }

    private fun showProgressDialog(){
        if (progressDialog == null) {
            progressDialog =
                KttProgressDialog(requireContext()).setMessageResId(R.string.safe_mode_fix_in_progressing)
        }
        progressDialog?.show()
    }

    private fun startFix() {
        Log.i(TAG, "startFix")
        PmmReporter.reportCustomStringValue(
            90692L,
            PMM_KEY,
            "start"
        )
        // A second tap after InstallOk only exits the app, after RESTART_APP_DELAY.
        if (hasPatchSuccess) {
            Log.i(TAG, "startFix, hasPatchSuccess, restart app")
            SafeUiHandler(this).postDelayed({
                ProcessUtils.exitApp(requireContext(), Collections.emptyList())
            }, RESTART_APP_DELAY)
            return
        }
        showProgressDialog()
        mListener.onPatch(this)
        mSafeModeApi.onUnbind(requireContext().applicationContext)
        // no patch result within the delay: clear data and restart
        SafeUiHandler(this).postDelayed({
            // Only an InstallOk action cancels this clear-and-exit fallback.
            if (reportAction != AltaLioAction.InstallOk) {
                hideProgressDialog()

                ToastUtils.showToastById(R.string.safe_mode_clear_data_success)
                // requireContext throws if the fragment is no longer attached when the 5-second
                // delay ends.
                mSafeModeApi.onAttachContext(requireContext())

                SafeUiHandler(this).postDelayed({
                    ProcessUtils.exitApp(requireContext(), Collections.emptyList())
                }, RESTART_APP_DELAY)
            }
        }, DELAY)
    }

    override fun onPatchDownload(fileName: String?, patchVersion: Long) {
        Log.i(TAG, "onPatchDownload, fileName:${fileName}, patchVersion:${patchVersion}")

    }

    override fun onPatchReceived(upgradeInfo: PatchUpgradeInfo?) {
        Log.i(TAG, "onPatchReceived:${upgradeInfo}")
    }


    override fun onReportPatchAction(reportAction: AltaLioAction?) {
        Log.i(TAG, "onReportPatchAction, reportAction:${reportAction}")
        // This is stored before the InstallOk check; the delayed fallback in startFix only stops
        // for InstallOk.
        this.reportAction = reportAction
        // Actions other than InstallOk are stored but change nothing else, so the fallback still
        // runs.
        if (reportAction == AltaLioAction.InstallOk) {
            hideProgressDialog()

            // hasPatchSuccess is set at once, while the toast and button changes are posted to run
            // later.
            mSafeModeApi.onRelease()
            hasPatchSuccess = true
            // The button text becomes the install-ok tip; tapping it again takes the
            // hasPatchSuccess branch in startFix.
            SafeUiHandler(this).post {
                ToastUtils.showToastById(R.string.safe_mode_patch_install_ok_tip)
                mBinding.tvStartFix.setText(R.string.safe_mode_patch_install_ok_tip)
                mBinding.tvIgnore.visibility = View.GONE
            }
            PmmReporter.reportCustomStringValue(
                90692L,
                PMM_KEY,
                "patch_ok"
            )
        }
    }


    override fun onRollBackPatch() {
        Log.i(TAG, "onRollBackPatch")
    }
}
