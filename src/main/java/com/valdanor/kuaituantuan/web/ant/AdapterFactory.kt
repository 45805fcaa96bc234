/*
 * Each time it is invoked, this Function0 builds a new FeedsAdapter bound to the fragment and its
 * dataDelegate.
 */
package com.valdanor.kuaituantuan.web.ant

import feeds.FeedsAdapter

private class AdapterFactory(private val fragment: WebAntSelectionFragment) :
    Function0<FeedsAdapter<*>> {
    override fun invoke(): FeedsAdapter<*> =
        FeedsAdapter<AbstractBaseFeedsData>(fragment, fragment.dataDelegate)
}
