/*
 * On each click forwards the summary, five Ref holders, the receiver and the clicked view to
 * OrderViewHolder2.shareGroupStatic; passing the holders, not their contents, gives the callee
 * whatever they hold at click time.
 */
package app.log3

import android.os.ResultReceiver
import android.view.View
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity
import kotlin.jvm.internal.Ref

class OrderSummaryClickListener(
    val summary: OrderSummaryEntity,
    val nameRef: Ref.ObjectRef<String?>,
    val detailRef: Ref.ObjectRef<String?>,
    val startTimeRef: Ref.LongRef,
    val endTimeRef: Ref.LongRef,
    val statusRef: Ref.ObjectRef<Int?>,
    val receiver: ResultReceiver?
) : View.OnClickListener {
    override fun onClick(v: View) {
        OrderViewHolder2.shareGroupStatic(
            summary,
            nameRef,
            detailRef,
            startTimeRef,
            endTimeRef,
            statusRef,
            receiver,
            v
        )
    }
}
