/*
 * Shows one user's tags as two linked lists: category names on the left and sectioned tag rows on
 * the right, both built from the label list that PersonalViewModel publishes. onCreateView wires
 * the views and listeners, registers the observers and then calls getLabels, and each emission
 * rebuilds categoryList, both adapters and the header decoration. The right adapter, the section
 * callback and the scroll listener all share the same categoryList instance, so the list is
 * cleared and refilled in place rather than replaced. Scroll direction is reported to an optional
 * ResultReceiver that arrives through newInstance.
 */
package com.valdanor.kuaituantuan.talvivex.tags

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.LoginSession
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.RecyclerItemClickListener
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2
import com.valdanor.kuaituantuan.talvivex.TalviVexCommon
import com.valdanor.kuaituantuan.talvivex.LayoutRes2
import com.valdanor.kuaituantuan.talvivex.PersonalViewModel
import com.valdanor.kuaituantuan.talvivex.ViewIds
import com.valdanor.router.Router

class PersonalTagFragment : Fragment() {
  /**
   * Scoped to the host activity, so any other fragment of that activity that asks for
   * PersonalViewModel this way gets the same instance.
   */
  private val viewModel: PersonalViewModel by activityViewModels()

  private lateinit var mAddCategoryTv: TextView
  private lateinit var mEmptyCategoryView: View
  private lateinit var mCategoryContentView: View
  private lateinit var mCategoryManagerView: View

  /**
   * Flattened rows for the right list, filled by the label observer and read by index in the
   * scroll listener and the section callback.
   */
  private val categoryList : ArrayList<TagSection> = ArrayList()
  private lateinit var leftRecyclerView: RecyclerView
  private lateinit var rightRecyclerView: RecyclerView
  private lateinit var leftAdapter: PersonalTagLeftAdapter
  private lateinit var rightAdapter: TagListAdapter
  private lateinit var leftLayoutManager: LinearLayoutManager
  private lateinit var rightLayoutManager: LinearLayoutManager

  /**
   * Optional receiver from newInstance; it stays null when none was passed, and then scroll
   * direction is not reported.
   */
  private var callback: ResultReceiver? = null

  private lateinit var personalCurUin: String
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(LayoutRes2.fragment_personal_tag, container, false)
    // These keys match the ones newInstance writes, and a missing uin becomes an empty string.
    personalCurUin = arguments?.getString("ALBUM_UIN", "") ?: ""
    callback = arguments?.getParcelable("ALBUM_CALLBACK")

    PLog.i("personal label", "uin: $personalCurUin")

    mCategoryManagerView = view.findViewById(ViewIds.ll_category_manage)
    // The label management entry is shown only when the tags belong to the logged-in user.
    if (LoginSession.isCurrentUin(personalCurUin)) {
      mCategoryManagerView.visibility = View.VISIBLE
      mCategoryManagerView.setOnClickListener {
        Router.build("/wsa_label_management.html").go(context)
      }
    } else {
      mCategoryManagerView.visibility = View.GONE
    }

    mCategoryContentView = view.findViewById(ViewIds.ll_content)
    mEmptyCategoryView = view.findViewById(ViewIds.rl_empty_category)
    mAddCategoryTv = view.findViewById(ViewIds.add_category)
    mAddCategoryTv.setOnClickListener {
      Router.build("/wsa_label_management.html").go(context)
    }

    leftRecyclerView = view.findViewById(ViewIds.left_list)
    leftLayoutManager = LinearLayoutManager(context)
    leftRecyclerView.layoutManager = leftLayoutManager

    rightRecyclerView = view.findViewById(ViewIds.right_list)
    rightLayoutManager = LinearLayoutManager(context)
    rightRecyclerView.layoutManager = rightLayoutManager
    rightRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
          RecyclerView.SCROLL_STATE_IDLE -> {
            // canScrollVertically(1) is false once the list is at its bottom, so reaching the end
            // asks for labels again for the same uin.
            if (!recyclerView.canScrollVertically(1)) {
              viewModel.getLabels(personalCurUin)
            }
            // After each scroll settles, this moves the left selection to the category of the top
            // visible right row.
            val firstVisibleItemPosition = rightLayoutManager.findFirstVisibleItemPosition()
            val categoryId = categoryList[firstVisibleItemPosition].categoryId
            leftAdapter.selectCategoryById(categoryId, leftLayoutManager)
          }
        }
      }

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The 5 px threshold ignores small jitter: a dy of -12 sends 1, a dy of 12 sends 0 and a
        // dy of 3 sends nothing, and a negative dy means the content moved back toward the top.
        if (dy< -5) {
          callback?.send(1, null)
        } else if (dy > 5){
          callback?.send(0, null)
        }
      }
    })
    leftRecyclerView.addOnItemTouchListener(
      RecyclerItemClickListener(
        requireContext(),
        leftRecyclerView,
        object : RecyclerItemClickListener.OnItemClickListener2 {
          override fun onItemClick(view: View?, position: Int) {
            PersonalTagInfoLogger.logInfo("personal label", "onItemClick: position$position")
            // A left tap marks that row selected, then scrolls the right list to the value
            // getSelectedCategoryId returns, aligned to the top.
            leftAdapter.selectPosition(position,null)
            rightLayoutManager.scrollToPositionWithOffset(leftAdapter.getSelectedCategoryId(), 0)
          }
        },
        0
      )
    )
    // Clicks within the 46 dp header height, the same height the decoration below draws, pass
    // their position to rightAdapter.openTagDetail.
    rightRecyclerView.addOnItemTouchListener(
      RecyclerItemClickListener(
        requireContext(),
        rightRecyclerView,
        object: RecyclerItemClickListener.OnItemClickListener2{
          override fun onHeaderClick(view: View?, i: Int) {
            PersonalTagDebugLogger.logDebug("personal label", "rightRecyclerView, onHeaderClick, position:$i")
            rightAdapter.openTagDetail(i)
          }
        },
        TalviVexCommon.dpToPx(46f)
      )
    )
    viewModel.getLabelList().observe(viewLifecycleOwner)
    {
      if (!CollectionUtils2.isEmpty(it)) {
        mEmptyCategoryView.visibility = View.GONE
        mCategoryContentView.visibility = View.VISIBLE
        // The list is cleared in place because the section callback and the scroll listener hold
        // this same list.
        categoryList.clear()
        var noClassity = false
        val headerHeight = TalviVexCommon.dpToPx(46f)
        val decoration = GroupHeaderDecoration(headerHeight, true, getSectionCallback(categoryList))
        // Each emission creates a fresh decoration, and removing the old ones first keeps headers
        // from stacking.
        while (rightRecyclerView.itemDecorationCount > 0) {
          rightRecyclerView.removeItemDecorationAt(0)
        }
        // A single category with id -1 means the tags are not classified
        if (it.size == 1 && it[0].categoryId == -1L) {
          // Unclassified tags get no left list and no header decoration, and the left adapter is
          // still built but never attached.
          noClassity = true
          categoryList.addAll(TagSection.buildSections(it,4))
          leftRecyclerView.visibility = View.GONE
          leftAdapter = PersonalTagLeftAdapter(TagSection.deduplicate(categoryList))
        } else {
          noClassity = false
          categoryList.addAll(TagSection.buildSections(it,3))
          leftRecyclerView.visibility = View.VISIBLE
          rightRecyclerView.addItemDecoration(decoration)
          // The selection from the previous adapter survives a refresh, but only a position above
          // 0 is restored and scrolled to.
          val previousSelection = if (::leftAdapter.isInitialized) leftAdapter.getSelectedPosition() else 0
          leftAdapter = PersonalTagLeftAdapter(TagSection.deduplicate(categoryList))
          leftRecyclerView.adapter = leftAdapter
          if (previousSelection > 0){
            leftAdapter.selectPosition(previousSelection,leftLayoutManager)
            rightLayoutManager.scrollToPositionWithOffset(leftAdapter.getSelectedCategoryId(), 0)
          }
        }
        // noClassity tells the right adapter which of the two layouts above was chosen.
        rightAdapter = TagListAdapter(requireContext(), viewModel, categoryList, personalCurUin, noClassity)
        rightRecyclerView.adapter = rightAdapter
      } else {
        mCategoryContentView.visibility = View.GONE
        mEmptyCategoryView.visibility = View.VISIBLE
        // When there are no labels, only the owner is offered the add-category button.
        if (LoginSession.isCurrentUin(personalCurUin)) {
          mAddCategoryTv.visibility = View.VISIBLE
        } else {
          mAddCategoryTv.visibility = View.GONE
        }
      }
    }

    // The load result hides or shows the whole fragment view.
    viewModel.getLoadResult().observe(viewLifecycleOwner) {
      when (it) {
        true -> {
          view.visibility = View.VISIBLE
        }
        false -> {
          view.visibility = View.GONE
        }
      }
    }
    // This is the initial request, and its result arrives through the observers registered above.
    viewModel.getLabels(personalCurUin)
    return view
  }

  private fun getSectionCallback(categoryList: List<TagSection>): GroupHeaderDecoration.SectionCallback {
    return PersonalTagSectionCallback(categoryList)
  }

  companion object {
    fun newInstance(uin: String, callback: ResultReceiver?): PersonalTagFragment {
      val args = Bundle()
      args.putString("ALBUM_UIN", uin)
      // The callback is stored only when it is non-null, which matches the nullable read in
      // onCreateView.
      callback?.let {
        args.putParcelable("ALBUM_CALLBACK", callback)
      }
      val tf = PersonalTagFragment()
      tf.arguments = args
      return tf
    }
  }
}
