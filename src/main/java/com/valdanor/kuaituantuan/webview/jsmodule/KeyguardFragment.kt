/*
 * A routed fragment whose only work, on creation, is to hand its host activity to
 * PendingActivityHolder.dispatchActivity.
 */
package com.valdanor.kuaituantuan.webview.jsmodule

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.valdanor.router.annotation.Route

@Route(value = ["keyguard"])
class KeyguardFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PendingActivityHolder.dispatchActivity(requireActivity())
    }
}
