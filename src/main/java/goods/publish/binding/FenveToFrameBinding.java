/*
 * View binding for a frame layout with two image views and a text view. bind looks up each
 * required child by id and wraps the root cast to FrameLayout; the root serves as both rootLayout
 * and containerLayout. If a child is absent, bind throws a NullPointerException that names the
 * first missing id. inflate inflates the layout, attaches it if asked, then binds it.
 */
package goods.publish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts;
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds;

public final class FenveToFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * Same object as rootLayout; bind passes the root view for both.
   */
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final AppCompatImageView firstImageView;

  @NonNull
  public final AppCompatTextView labelTextView;

  @NonNull
  public final AppCompatImageView secondImageView;

  public FenveToFrameBinding(@NonNull FrameLayout rootLayout,
      @NonNull FrameLayout containerLayout, @NonNull AppCompatImageView firstImageView,
      @NonNull AppCompatTextView labelTextView,
      @NonNull AppCompatImageView secondImageView) {
    this.rootLayout = rootLayout;
    this.containerLayout = containerLayout;
    this.firstImageView = firstImageView;
    this.labelTextView = labelTextView;
    this.secondImageView = secondImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FenveToFrameBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; id then holds that view's id.
    FrameLayout containerLayout = (FrameLayout) rootView;

    int id;
    missingId: {
      // The lookup order decides which id is reported when several children are missing: the
      // earliest one in this sequence.
      id = PublishViewIds.firstImageView;
      AppCompatImageView firstImageView = ViewBindings.findChildViewById(rootView, id);
      if (firstImageView == null) {
        break missingId;
      }

      id = PublishViewIds.labelTextView;
      AppCompatTextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = PublishViewIds.secondImageView;
      AppCompatImageView secondImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondImageView == null) {
        break missingId;
      }

      return new FenveToFrameBinding((FrameLayout) rootView, containerLayout, firstImageView, labelTextView,
          secondImageView);
    }
    // getResourceName gives the id's "package:type/entry" name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FenveToFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the parent supply layout params without
    // attaching. Attaching is done explicitly next, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(FenveToLayouts.fenveToFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, and on a missing child it throws with the root already
    // added to the parent.
    return bind(root);
  }
}
