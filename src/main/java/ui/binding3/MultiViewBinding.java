/*
 * Binds a FrameLayout-rooted view tree with left and right images, a left container and a title.
 * bind looks up four children by IdRes2 ids in a fixed order and throws for the first one missing.
 * No lookup is made for the right container, so rightLayout and rootLayout end up as the same
 * view.
 */
package ui.binding3;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.IdRes2;

public final class MultiViewBinding implements ViewBinding {

  @NonNull

  public final FrameLayout rootLayout;

  @NonNull

  public final FrameLayout leftLayout;

  @NonNull

  public final FrameLayout rightLayout;

  @NonNull

  public final AppCompatImageView leftImage;

  @NonNull

  public final AppCompatImageView rightImage;

  @NonNull

  public final AppCompatTextView titleText;

  /**
   * Parameter order is root, left container, right container, then left image, right image and
   * title; the first three share a type, so swapping them compiles yet binds the wrong view.
   */
  public MultiViewBinding(@NonNull FrameLayout rootLayout, @NonNull FrameLayout leftLayout, @NonNull FrameLayout rightLayout,  @NonNull AppCompatImageView leftImage,  @NonNull AppCompatImageView rightImage,  @NonNull AppCompatTextView titleText) {
    this.rootLayout = rootLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.titleText = titleText;
  }

  @Override

  @NonNull

  public FrameLayout getRoot() {
    return rootLayout;
  }

  /**
   * Checks run left container, left image, right image, title; the exception names only the first
   * missing id, through getResourceName.
   */
  @NonNull

  public static MultiViewBinding bind(@NonNull View rootLayout) {

    int leftLayout;
    leftLayout = IdRes2.left_layout;
    FrameLayout leftLayoutView = ViewBindings.findChildViewById(rootLayout, leftLayout);
    if (leftLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(leftLayout)));
    }

    int leftImage;
    leftImage = IdRes2.left_image;
    AppCompatImageView leftImageView = ViewBindings.findChildViewById(rootLayout, leftImage);

    if (leftImageView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(leftImage)));
    }

    int rightImage;
    rightImage = IdRes2.right_image;
    // Both images are typed AppCompatImageView, so a view with this id that is not one fails the
    // cast from the generic lookup result.
    AppCompatImageView rightImageView = ViewBindings.findChildViewById(rootLayout, rightImage);
    if (rightImageView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(rightImage)));
    }

    int titleText;
    titleText = IdRes2.title_text;
    AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootLayout, titleText);
    if (titleTextView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(titleText)));
    }

    // The root view itself serves as the right layout.
    return new MultiViewBinding((FrameLayout) rootLayout, leftLayoutView, (FrameLayout) rootLayout, leftImageView, rightImageView, titleTextView);
  }

}
