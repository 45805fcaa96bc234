/*
 * Binds a LinearLayout-rooted view tree to typed fields: bind finds the button, icon and caption
 * children by IdRes2 ids, throws for the first one missing, then builds the binding from the cast
 * root, so rootLayout and innerLayout refer to one view.
 */
package ui.binding3;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.IdRes2;

public final class ButtonLayoutBinding implements ViewBinding {

  @NonNull

  public final LinearLayout rootLayout;

  @NonNull

  public final Button actionButton;

  @NonNull

  public final ImageView iconImage;

  @NonNull

  public final LinearLayout innerLayout;

  @NonNull

  public final TextView captionText;

  /**
   * Stores the given references with no checks, so a caller other than bind must supply every view
   * itself.
   */
  public ButtonLayoutBinding(@NonNull LinearLayout rootLayout, @NonNull Button actionButton, @NonNull ImageView iconImage,  @NonNull LinearLayout innerLayout,  @NonNull TextView captionText) {
    this.rootLayout = rootLayout;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.innerLayout = innerLayout;
    this.captionText = captionText;
  }

  @Override

  @NonNull

  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * rootLayout must be a LinearLayout; any other type fails with ClassCastException only after all
   * three children were found.
   */
  @NonNull

  public static ButtonLayoutBinding bind(@NonNull View rootLayout) {

    int actionButton;
    actionButton = IdRes2.action_button;
    // findChildViewById searches only below the root, and its generic result is cast on
    // assignment, so a view with this id but another type throws ClassCastException here.
    Button actionButtonView = ViewBindings.findChildViewById(rootLayout, actionButton);
    if (actionButtonView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(actionButton)));
    }

    int iconImage;
    iconImage = IdRes2.icon_image;
    ImageView iconImageView = ViewBindings.findChildViewById(rootLayout, iconImage);

    if (iconImageView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(iconImage)));
    }

    int captionText;
    captionText = IdRes2.caption_text;

    TextView captionTextView = ViewBindings.findChildViewById(rootLayout, captionText);
    if (captionTextView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(captionText)));
    }

    // The root view itself serves as the inner layout.
    return new ButtonLayoutBinding((LinearLayout) rootLayout, actionButtonView, iconImageView, (LinearLayout) rootLayout, captionTextView);
  }

}
