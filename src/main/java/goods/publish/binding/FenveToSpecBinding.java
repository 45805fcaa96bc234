/*
 * View binding over an already inflated frame layout, built through bind alone. bind looks up six
 * required children by id: four DrawableSizeTextViews, an inner FrameLayout and an image view. It
 * uses the root itself as containerLayout. The first child it cannot find ends the lookups, and
 * bind throws a NullPointerException carrying that id's resource name.
 */
package goods.publish.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds;

public final class FenveToSpecBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final DrawableSizeTextView firstTextView;

  /**
   * Same object as rootLayout; bind casts the root view for both.
   */
  @NonNull
  public final FrameLayout containerLayout;

  /**
   * Found by id as a child, unlike containerLayout, which is the root itself.
   */
  @NonNull
  public final FrameLayout innerLayout;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final DrawableSizeTextView secondTextView;

  @NonNull
  public final DrawableSizeTextView thirdTextView;

  @NonNull
  public final DrawableSizeTextView fourthTextView;

  public FenveToSpecBinding(@NonNull FrameLayout rootLayout, @NonNull DrawableSizeTextView firstTextView,
      @NonNull FrameLayout containerLayout, @NonNull FrameLayout innerLayout,
      @NonNull AppCompatImageView imageView, @NonNull DrawableSizeTextView secondTextView,
      @NonNull DrawableSizeTextView thirdTextView,
      @NonNull DrawableSizeTextView fourthTextView) {
    this.rootLayout = rootLayout;
    this.firstTextView = firstTextView;
    this.containerLayout = containerLayout;
    this.innerLayout = innerLayout;
    this.imageView = imageView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FenveToSpecBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; id then holds that view's id.
    int id;
    missingId: {
      id = PublishViewIds.firstTextView;
      // Looked up before the root is cast. A non-FrameLayout root that lacks this child reports
      // the missing id rather than a ClassCastException.
      DrawableSizeTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      // Casts after the first lookup succeeds; a root of another type throws ClassCastException
      // here.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = PublishViewIds.innerLayout;
      FrameLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = PublishViewIds.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = PublishViewIds.secondTextView;
      DrawableSizeTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = PublishViewIds.thirdTextView;
      DrawableSizeTextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = PublishViewIds.fourthTextView;
      DrawableSizeTextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      return new FenveToSpecBinding((FrameLayout) rootView, firstTextView, containerLayout, innerLayout,
          imageView, secondTextView, thirdTextView, fourthTextView);
    }
    // id holds the last id tried, which is the missing one. For example, if imageView is absent,
    // the message names imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
