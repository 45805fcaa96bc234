/*
 * Holds a result and hands it to its callback when invoked.
 */
package com.valdanor.kuaituantuan.widget.list

internal class OperatorCallbackTask(val opt: (Any?) -> Unit, val result: Any?) : () -> Unit {

    override fun invoke() {
        opt(result)
    }

}
