/*
 * Holds a context, a new Intent and an empty uri-string list as Java fields.
 */
package com.valdanor.kuaituantuan.viewer

import android.content.Context
import android.content.Intent

class ImageViewerBuilder(@JvmField val context: Context) {

  @JvmField
  val intent = Intent()

  @JvmField
  val uriList = arrayListOf<String>()

}
