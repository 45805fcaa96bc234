/*
 * Binds a FrameLayout root and its image and text children into typed fields. bind looks up each
 * child by ID in turn. When one is missing, the code leaves the labelled block with id still
 * holding that child's ID, and the exception reports its resource name.
 */
package viewbinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.web.ant.WebAntResId;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageTextFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  public ImageTextFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView imageView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.container = container;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, so both fields refer to the same view; a root that is not a
      // FrameLayout fails here with ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      id = WebAntResId.imageTextImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = WebAntResId.imageTextText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ImageTextFrameBinding((FrameLayout) rootView, container, imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
