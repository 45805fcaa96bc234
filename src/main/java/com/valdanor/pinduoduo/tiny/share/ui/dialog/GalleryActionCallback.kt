/*
 * Single-method callback interface whose onAction takes nothing and returns nothing.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

interface GalleryActionCallback {
    fun onAction()
}
