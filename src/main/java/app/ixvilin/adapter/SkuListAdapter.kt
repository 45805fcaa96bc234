package app.ixvilin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixvilin.holder.SkuItemHolder
import com.xm.kuaituantuan.help_sell.pojo.SkuV2

/**
 * Lists the SKUs of one help-sell goods for price editing. The rows write their prices into the
 * SkuV2 objects given here, so skuList() returns the edited SKUs.
 */
class SkuListAdapter(skuList: List<SkuV2>?) : RecyclerView.Adapter<SkuItemHolder>() {

    private val items = ArrayList<SkuV2>(skuList ?: emptyList())

    /**
     * A copy in the current order; it holds the same SkuV2 objects the rows edit.
     */
    fun skuList(): ArrayList<SkuV2> = ArrayList(items)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuItemHolder {
        return SkuItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.app_ixvilin_sku_item, parent, false))
    }

    override fun onBindViewHolder(holder: SkuItemHolder, position: Int) {
        holder.bindData(items[position])
    }
}
