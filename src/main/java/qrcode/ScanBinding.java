/*
 * Holds typed references to the scanner layout's root and its seven child views, so screen code
 * reaches them without repeated lookups. inflate builds the layout and passes its root to bind.
 * bind resolves every required child by id and either returns a complete binding or throws an
 * exception naming the first id it could not find.
 */
package qrcode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;

import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.qrcode.QrcodeLayoutIds;
import com.valdanor.kuaituantuan.qrcode.ScanIds;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

public final class ScanBinding implements ViewBinding {

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final AppCompatImageView backImage;

  @NonNull
  public final AppCompatImageView flashImage;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final AppCompatTextView hintText;

  @NonNull
  public final DrawableSizeTextView leftText;

  @NonNull
  public final DrawableSizeTextView rightText;

  public ScanBinding(@NonNull FrameLayout root, @NonNull FrameLayout contentFrame,
      @NonNull AppCompatImageView backImage, @NonNull AppCompatImageView flashImage,
      @NonNull PreviewView previewView, @NonNull AppCompatTextView hintText,
      @NonNull DrawableSizeTextView leftText, @NonNull DrawableSizeTextView rightText) {
    this.root = root;
    this.contentFrame = contentFrame;
    this.backImage = backImage;
    this.flashImage = flashImage;
    this.previewView = previewView;
    this.hintText = hintText;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and then calling addView returns the layout's own root instead
    // of the parent. With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(QrcodeLayoutIds.layoutScanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labelled block while id still holds that view's id. The
    // lookup order decides which id is reported when several views are missing.
    missingId: {
      id = ScanIds.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ScanIds.backImage;
      AppCompatImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = ScanIds.flashImage;
      AppCompatImageView flashImage = ViewBindings.findChildViewById(rootView, id);
      if (flashImage == null) {
        break missingId;
      }

      id = ScanIds.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = ScanIds.hintText;
      AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ScanIds.leftText;
      DrawableSizeTextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = ScanIds.rightText;
      DrawableSizeTextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The root view is cast to FrameLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new ScanBinding((FrameLayout) rootView, contentFrame, backImage, flashImage,
          previewView, hintText, leftText, rightText);
    }
    // getResourceName gives the full "package:type/name" form used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
