/*
 * When invoked, this Function0 returns whatever the fragment's createDataDelegate produces.
 */
package com.valdanor.kuaituantuan.web.ant

import delegate.DataDelegate

private class DataDelegateFactory(private val fragment: WebAntSelectionFragment) :
    Function0<DataDelegate<*>> {
    override fun invoke(): DataDelegate<*> = fragment.createDataDelegate()
}
