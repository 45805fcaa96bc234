/*
 * View binding for a linear layout holding three relative-layout rows, two DrawableSizeTextViews
 * and a TextView. bind resolves the six children in a fixed order and stops at the first one that
 * is absent. It then throws a NullPointerException naming that id, so a partial binding is never
 * built. inflate inflates the layout without attaching, adds it to the parent when requested, and
 * passes the result to bind.
 */
package goods.publish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts;
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds;

public final class FenveToItemBinding implements ViewBinding {
  /**
   * The root view itself, which is never searched for by id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout firstItemLayout;

  @NonNull
  public final RelativeLayout secondItemLayout;

  @NonNull
  public final RelativeLayout thirdItemLayout;

  @NonNull
  public final DrawableSizeTextView firstDrawableTextView;

  @NonNull
  public final TextView itemTextView;

  @NonNull
  public final DrawableSizeTextView secondDrawableTextView;

  public FenveToItemBinding(@NonNull LinearLayout rootLayout, @NonNull RelativeLayout firstItemLayout,
      @NonNull RelativeLayout secondItemLayout, @NonNull RelativeLayout thirdItemLayout,
      @NonNull DrawableSizeTextView firstDrawableTextView, @NonNull TextView itemTextView,
      @NonNull DrawableSizeTextView secondDrawableTextView) {
    this.rootLayout = rootLayout;
    this.firstItemLayout = firstItemLayout;
    this.secondItemLayout = secondItemLayout;
    this.thirdItemLayout = thirdItemLayout;
    this.firstDrawableTextView = firstDrawableTextView;
    this.itemTextView = itemTextView;
    this.secondDrawableTextView = secondDrawableTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FenveToItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; id then holds that view's id.
    int id;
    missingId: {
      id = PublishViewIds.firstItemLayout;
      // findChildViewById searches the root's descendants, not the root itself.
      RelativeLayout firstItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstItemLayout == null) {
        break missingId;
      }

      id = PublishViewIds.secondItemLayout;
      RelativeLayout secondItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondItemLayout == null) {
        break missingId;
      }

      id = PublishViewIds.thirdItemLayout;
      RelativeLayout thirdItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdItemLayout == null) {
        break missingId;
      }

      id = PublishViewIds.firstDrawableTextView;
      DrawableSizeTextView firstDrawableTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstDrawableTextView == null) {
        break missingId;
      }

      id = PublishViewIds.itemTextView;
      TextView itemTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTextView == null) {
        break missingId;
      }

      id = PublishViewIds.secondDrawableTextView;
      DrawableSizeTextView secondDrawableTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondDrawableTextView == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all six children are found. A root of another
      // type therefore throws ClassCastException here rather than the missing-view error.
      return new FenveToItemBinding((LinearLayout) rootView, firstItemLayout, secondItemLayout,
          thirdItemLayout, firstDrawableTextView, itemTextView, secondDrawableTextView);
    }
    // Example: if the first two rows are found but thirdItemLayout is not, id still holds
    // thirdItemLayout and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FenveToItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind always receives the layout's own root, not the
    // parent.
    View root = inflater.inflate(FenveToLayouts.fenveToItem, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
