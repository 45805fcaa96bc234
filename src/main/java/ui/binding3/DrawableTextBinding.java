/*
 * Binds a FrameLayout-rooted view tree holding one DrawableSizeTextView: bind looks it up by
 * IdRes2 id, throws naming the resource when it is missing, and casts the root.
 */
package ui.binding3;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.baseview.IdRes2;

public final class DrawableTextBinding implements ViewBinding {

  @NonNull

  public final FrameLayout rootLayout;

  @NonNull

  public final DrawableSizeTextView drawableText;

  public DrawableTextBinding(@NonNull FrameLayout rootLayout, @NonNull DrawableSizeTextView drawableText) {
    this.rootLayout = rootLayout;
    this.drawableText = drawableText;
  }

  @Override

  @NonNull

  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull

  public static DrawableTextBinding bind(@NonNull View rootLayout) {

    int drawableText;
    drawableText = IdRes2.drawable_text;
    // A view with this id but another type fails the implicit cast from the generic result instead
    // of the null check.
    DrawableSizeTextView drawableTextView = ViewBindings.findChildViewById(rootLayout, drawableText);
    if (drawableTextView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(drawableText)));
    }

    // A root that is not a FrameLayout throws ClassCastException here, after the text view lookup
    // succeeded.
    return new DrawableTextBinding((FrameLayout) rootLayout, drawableTextView);
  }

}
