/*
 * Shows one user's moments in a four-column grid, backed by a PersonalViewModel shared with the
 * host activity. onCreateView reads the uin and an optional ResultReceiver from the arguments,
 * then wires up the adapter, the video-only toggle, scroll paging and the LiveData observers. It
 * then asks for the full list. Each list emission replaces the adapter contents and sets which
 * kind of list is showing, and that kind decides which loader the scroll listener calls for the
 * next page.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.service.MomentInfo

class PersonalGalleryFragment : Fragment() {
    private val viewModel by activityViewModels<PersonalViewModel>()

    companion object {
        // The callback is stored only when non-null, so onCreateView reads back null when none was
        // given.
        fun newInstance(uin: String, callback: ResultReceiver?): PersonalGalleryFragment {
            val bundle = Bundle()
            bundle.putString("ALBUM_UIN", uin)
            if (callback != null) {
                bundle.putParcelable("ALBUM_CALLBACK", callback)
            }
            return PersonalGalleryFragment().apply { arguments = bundle }
        }
    }

    /**
     * Holds a copy of the latest list from either observer; it is cleared before each refill, so
     * items never pile up across emissions.
     */
    private var moments = mutableListOf<MomentInfo>()
    /**
     * Set to true by a video-list emission and false by an image-list emission, and flipped by the
     * toggle; the scroll listener reads it to pick getVideos or getImages.
     */
    private var isOnlyVideoMoments = false

    private lateinit var personalCurUin: String
    private var isFirst = true
    private var callback: ResultReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_personal_gallery, container, false)
        // A missing argument falls back to an empty uin rather than null, which keeps the lateinit
        // field set before any listener reads it.
        personalCurUin = arguments?.getString("ALBUM_UIN", "") ?: ""
        callback = arguments?.getParcelable("ALBUM_CALLBACK")
        PLog.i("PersonalGalleryFragment", "uin: $personalCurUin")
        val onlyVideoView = rootView.findViewById<View>(R.id.only_video_layout)
        val onlyVideoIv = rootView.findViewById<View>(R.id.only_video_iv)
        val recycler = rootView.findViewById<RecyclerView>(R.id.gallery_recycler_view)
        // The four columns must match the full-row span of 4 returned by GallerySpanSizeLookup.
        val layoutManager = GridLayoutManager(context, 4)
        val mAdapter = GalleryAdapter(requireContext(), viewModel, callback)
        recycler.layoutManager = layoutManager
        recycler.adapter = mAdapter
        onlyVideoView.setOnClickListener {
            // Rapid taps are ignored so that one burst of clicks cannot flip the mode twice and
            // send two refreshes.
            if (!ClickThrottle.isRapidClick()) {
                Log.i("PersonalGalleryFragment", "mAdapter.isVideoMoments:${isOnlyVideoMoments}")
                isOnlyVideoMoments = !isOnlyVideoMoments
                // 3 requests video moments, 2 the full moment list
                if (isOnlyVideoMoments) {
                    viewModel.refresh(personalCurUin, 3)
                } else {
                    viewModel.refresh(personalCurUin, 2)
                }
                // The icon updates at once, before any data arrives; the next list emission sets
                // the flag again to match its list.
                onlyVideoIv.visibility = if (isOnlyVideoMoments) View.VISIBLE else View.INVISIBLE
            }
        }
        layoutManager.spanSizeLookup = GallerySpanSizeLookup(mAdapter)
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // No further page is loaded while a flagged SlowRecyclerView sits at the top
                    if (recyclerView is SlowRecyclerView && recyclerView.scrollDirection == true && recyclerView.computeVerticalScrollOffset() == 0) {
                    } else {
                        // Idle after a scroll loads the next page of the same kind as the list now
                        // showing.
                        if (isOnlyVideoMoments) {
                            viewModel.getVideos(personalCurUin)
                        } else {
                            viewModel.getImages(personalCurUin)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A dead zone of 5 pixels filters jitter: dy of -10 sends code 1, dy of 10 sends
                // code 0, and dy of 3 sends nothing.
                if (dy < -5) {
                    callback?.send(1, null)
                } else if (dy > 5) {
                    callback?.send(0, null)
                }
            }
        })
        viewModel.getImageList().observe(viewLifecycleOwner, Observer { list ->
            val it = list.filterNotNull()
            moments.clear()
            moments.addAll(it)
            // Any image-list emission puts the fragment back in full-list mode, so the toggle icon
            // is hidden below.
            isOnlyVideoMoments = false
            mAdapter.setEmptyResult(isOnlyVideoMoments)
            mAdapter.setImages(it)
            // An empty full list hides the toggle entirely, since there is nothing to filter.
            if (it.isEmpty()) {
                onlyVideoView.visibility = View.GONE
            } else {
                onlyVideoView.visibility = View.VISIBLE
                onlyVideoIv.visibility =
                    if (isOnlyVideoMoments) View.VISIBLE else View.INVISIBLE
            }
        })
        // The video observer leaves the toggle's visibility as it is, so it stays reachable to
        // switch back.
        viewModel.getVideoList().observe(viewLifecycleOwner, Observer { list ->
            val it = list.filterNotNull()
            moments.clear()
            moments.addAll(it)
            isOnlyVideoMoments = true
            mAdapter.setEmptyResult(isOnlyVideoMoments)
            mAdapter.setImages(it)
        })

        viewModel.getImageHasMore().observe(viewLifecycleOwner, Observer {
            PLog.i("PersonalGalleryFragment", "has more : $it")
            // False means no further page, so the adapter stops offering more.
            mAdapter.setHasMore(it)
        })
        viewModel.getVideoHasMore().observe(viewLifecycleOwner, Observer {
            mAdapter.setHasMore(it)
        })

        // A failed load hides the whole fragment view, not just the grid.
        viewModel.getLoadResult().observe(viewLifecycleOwner, Observer {
            if (it) {
                rootView.visibility = View.VISIBLE
            } else {
                rootView.visibility = View.GONE
            }
        })
        // The initial refresh runs after every observer is registered, so its first emissions
        // reach the adapter.
        viewModel.refresh(personalCurUin, 2)
        return rootView
    }

    private class GallerySpanSizeLookup(private val adapter: GalleryAdapter) :
        GridLayoutManager.SpanSizeLookup() {
        // View types 0 and 2 fill the whole row, type 1 takes a single column
        override fun getSpanSize(position: Int): Int {
            return when (adapter.getItemViewType(position)) {
                0 -> 4
                1 -> 1
                2 -> 4
                else -> -1
            }
        }
    }
}
