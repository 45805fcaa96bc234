package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.user_center.material_tool.MaterialToolItem

/**
 * The tool entries of the user center, in the same cells as the material entries. The caller's
 * list is kept as is; changes show after a notify call.
 */
class MaterialToolAdapter(
    val itemList: ArrayList<MaterialToolItem>,
    private val clickListener: OnClickListener<MaterialToolItem>
) : RecyclerView.Adapter<BaseViewHolder<MaterialToolItem>>() {

    override fun onBindViewHolder(holder: BaseViewHolder<MaterialToolItem>, position: Int) {
        holder.bindData(itemList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MaterialToolItem> {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_material_item, parent, false)
        val vh = MaterialToolViewHolder(itemView)
        vh.setOnClickListener(clickListener)
        return vh
    }

    override fun getItemCount(): Int = itemList.size

    class MaterialToolViewHolder(itemView: View) : BaseViewHolder<MaterialToolItem>(itemView) {
        lateinit var mIconIv: ImageView
        lateinit var mDescTv: TextView
        lateinit var mDescLayout: View
        lateinit var mRedPointView: View
        lateinit var mTipTv: TextView
        lateinit var mLabelNameTv: TextView

        override fun bindData(item: MaterialToolItem?) {
            super.bindData(item)
            if (item?.icon != null) {
                mIconIv.visible()
                mDescLayout.gone()
                mIconIv.setImageDrawable(item.iconDrawable)
            } else {
                mIconIv.gone()
                mDescLayout.visible()
            }
            val desc = item?.desc
            if (!desc.isNullOrEmpty()) {
                mDescTv.visible()
                mDescTv.text = desc
            } else {
                mDescTv.gone()
            }
            if (item?.showRedPoint == true) mRedPointView.visible() else mRedPointView.gone()
            mTipTv.gone()
            mLabelNameTv.text = item?.labelNameText ?: ""
        }

        override fun initViews() {
            mIconIv = findViewById(R.id.iv_label_icon)
            mDescTv = findViewById(R.id.tv_label_desc)
            mDescLayout = findViewById(R.id.rl_label_desc)
            mRedPointView = findViewById(R.id.iv_label_red_point)
            mTipTv = findViewById(R.id.tv_label_tip)
            mLabelNameTv = findViewById(R.id.tv_label_name)
        }
    }
}
