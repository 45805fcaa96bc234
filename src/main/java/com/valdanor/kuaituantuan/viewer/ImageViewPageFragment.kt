/*
 * Shows one image per fragment page: the Uri stored in the arguments is loaded into a BigImageView
 * once the view exists, and tapping the image closes the hosting activity.
 */
package com.valdanor.kuaituantuan.viewer

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.github.piasy.biv.view.BigImageView
import app.imageview.ImageViewFactory

class ImageViewPageFragment : Fragment() {

  companion object {
    private const val KEY_URI = "uri"

    // The uri goes in the arguments, so the page still has it when the fragment manager
    // re-creates the fragment.
    fun newInstance(uri: Uri): ImageViewPageFragment {
      return ImageViewPageFragment().apply {
        arguments = Bundle().apply { putParcelable(KEY_URI, uri) }
      }
    }
  }

  /**
   * Read on each access; requireArguments and the !! throw if the arguments are missing or lack
   * the uri, so pages must be created with newInstance.
   */
  private val uri: Uri
    get() = requireArguments().getParcelable(KEY_URI)!!

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_image_view_page, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (view.findViewById<BigImageView>(R.id.big_image)).apply {
      setImageViewFactory(ImageViewFactory())
      showImage(uri)
      // A tap anywhere on the image finishes the whole viewer activity, not just this page.
      setOnClickListener {
        requireActivity().finish()
      }
    }
  }
}
