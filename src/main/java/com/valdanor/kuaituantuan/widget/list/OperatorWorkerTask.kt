/*
 * When invoked, caches each item through the data set, copies the items into a new list,
 * transforms it with workerOpt and passes the result to opt.
 */
package com.valdanor.kuaituantuan.widget.list

internal class OperatorWorkerTask(
        val data: List<Any>,
        val workerOpt: (List<Any>) -> Any?,
        val opt: (Any?) -> Unit,
        val set: AbsListDataSet
) : () -> Unit {

    override fun invoke() {
        val list = ArrayList<Any>()
        data.forEach {
            set.cacheItem(it)
            list.add(it)
        }
        val result = workerOpt(list)

        opt(result)
    }
}
