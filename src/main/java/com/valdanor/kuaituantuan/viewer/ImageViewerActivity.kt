/*
 * Hosts a swipeable image viewer: the intent's string list becomes Uris shown through
 * ImagePagerAdapter in a ViewPager2, starting at the requested index. The shared image loader is
 * set up before the layout, and on destroy a leak workaround runs and all pending loads in that
 * loader are cancelled. Each resume reports the page name.
 */
package com.valdanor.kuaituantuan.viewer

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.tencent.mars.xlog.PLog
import com.github.piasy.biv.loader.glide.GlideImageLoader

import imagekit.LeakFixer
import bigimage.ImageLoaderHolder
import pagereport.PageReporter

class ImageViewerActivity : AppCompatActivity() {

  companion object {
    private const val TAG = "ImageViewerActivity"
    const val KEY_URI_LIST = "KEY_URI_LIST"
    const val KEY_URI_INDEX = "KEY_URI_INDEX"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val uriList = intent.getStringArrayListExtra(KEY_URI_LIST)
        ?: arrayListOf()

    // Entries whose parse throws are dropped, which shifts later pages relative to KEY_URI_INDEX.
    val sources = uriList.mapNotNull {
      try {
        Uri.parse(it)
      } catch (e: Exception) {
        null
      }
    }
    // With nothing to show, the activity closes before any loader or layout setup.
    if (sources.isEmpty()) {
      finish()
      return
    }
    val position = intent.getIntExtra(KEY_URI_INDEX, 0)
    ImageLoaderHolder.init(GlideImageLoader.with(applicationContext))
    setContentView(R.layout.activity_image_viewer)
    val viewPager = findViewById<ViewPager2>(R.id.viewPager)

    viewPager.adapter = ImagePagerAdapter(sources.toTypedArray(), this)
    viewPager.setCurrentItem(position, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    val nanoTime = System.nanoTime()
    LeakFixer.fix(this.applicationContext)
    PLog.w(TAG, "fixLeakCanary696: ${System.nanoTime() - nanoTime}")

    try {
      ImageLoaderHolder.getLoader().cancelAll()
    } catch (e: Exception) {
      ViewerLogHelper.logError("Exception", "ignore exception", e)
    }
  }

  override fun onResume() {
    super.onResume()
    PageReporter.report(this::class.java.name)
  }
}
