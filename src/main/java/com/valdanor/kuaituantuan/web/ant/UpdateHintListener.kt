/*
 * Ignores the Boolean it receives and always calls the fragment's updateTextHint.
 */
package com.valdanor.kuaituantuan.web.ant

private class UpdateHintListener(private val fragment: WebAntSelectionFragment) :
    Function1<Boolean?, Unit> {
    override fun invoke(it: Boolean?) {
        fragment.updateTextHint()
    }
}
