/*
 * Shows a scrolling list of tags for the uin passed in the fragment arguments, using a view model
 * shared with the host activity. newInstance packs the uin and an optional ResultReceiver into the
 * arguments. onCreateView reads them back, wires a RecyclerView and adapter, observes the view
 * model's LiveData on the view lifecycle and requests the first load. Stopping at the bottom of
 * the list requests another load, and scroll direction is sent to the receiver.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog

/**
 * 橱窗标签Fragment <br></br>
 */
class PersonalTagFragment : Fragment() {
    /**
     * Scoped to the activity, so fragments in the same activity share one tag list and loading
     * state.
     */
    private val viewModel: PersonalViewModel by activityViewModels()
    private var callback: ResultReceiver? = null

    private lateinit var personalCurUin: String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.feeds_personal_tag, container, false)
        // Missing arguments or a missing key give an empty uin, which is still passed to the
        // adapter and to every load.
        personalCurUin = arguments?.getString("ALBUM_UIN", "") ?: ""
        callback = arguments?.getParcelable("ALBUM_CALLBACK")
        PLog.i("personal label", "uin: $personalCurUin")
        val listView = rootView.findViewById<RecyclerView>(R.id.list)
        listView.layoutManager = LinearLayoutManager(context)
        val adapter = PersonalTagAdapter(requireContext(), personalCurUin)
        listView.adapter = adapter
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滑动到最底部，加载更多
                    // canScrollVertically(1) is false once the list cannot move further down, so
                    // every idle stop at the bottom triggers another load.
                    if (!recyclerView.canScrollVertically(1)) {
                        viewModel.loadPersonalTags(personalCurUin)
                    }
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Only moves larger than 5 px are reported: upward (negative dy) sends 1 and
                // downward sends 0. Smaller moves send nothing, and nothing is sent without a
                // receiver.
                if (dy < -5) {
                    callback?.send(1, null)
                } else if (dy > 5) {
                    callback?.send(0, null)
                }
            }
        })
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.getTagList().observe(viewLifecycleOwner, ListObserver(adapter))
        viewModel.getLoading().observe(viewLifecycleOwner, BooleanObserver<Any?>())
        viewModel.getNoMoreData().observe(viewLifecycleOwner, FlagObserver<Any?>())
        viewModel.getContentVisible().observe(viewLifecycleOwner, VisibilityObserver(rootView))
        viewModel.loadPersonalTags(personalCurUin)
        return rootView
    }

    /**
     * Casts each value to Boolean and shows or hides the whole root view.
     */
    private class VisibilityObserver<T>(private val contentView: View) : Observer<T> {
        override fun onChanged(t: T) {
            if (t as Boolean) contentView.visibility = View.VISIBLE else contentView.visibility =
                View.GONE
        }
    }

    private class BooleanObserver<T> : Observer<T> {
        override fun onChanged(t: T) {
            t as Boolean
        }
    }

    private class FlagObserver<T> : Observer<T> {
        override fun onChanged(t: T) {
            t as Boolean
        }
    }

    private class ListObserver<T>(private val adapter: PersonalTagAdapter) : Observer<T> {
        override fun onChanged(t: T) {
            adapter.setData(t as List<Nothing>)
        }
    }

    companion object {
        fun newInstance(
            uin: String,
            callback: ResultReceiver?
        ): PersonalTagFragment {
            val args = Bundle()
            args.putString("ALBUM_UIN", uin)
            // The key is left out when there is no receiver, and the fragment then reads a null
            // callback.
            callback?.let { args.putParcelable("ALBUM_CALLBACK", it) }
            val fragment =
                PersonalTagFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
