/*
 * Binds a RelativeLayout-rooted profile view tree of eleven fields. bind looks up nine children by
 * IdRes2 ids, throws a NullPointerException naming the first one missing, and builds the binding.
 * No lookup is made for the header, so headerLayout and rootLayout end up as one view. Each
 * lookup's generic result is cast to the declared field type on assignment.
 */
package ui.binding3;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.IdRes2;

public final class ProfileBinding implements ViewBinding {

  @NonNull

  public final RelativeLayout rootLayout;

  @NonNull

  public final RelativeLayout headerLayout;

  @NonNull

  public final FrameLayout avatarLayout;

  @NonNull

  public final FrameLayout badgeLayout;

  @NonNull

  public final ImageView avatarImage;

  @NonNull

  public final ImageView badgeImage;

  @NonNull

  public final RelativeLayout actionLayout;

  @NonNull

  public final LinearLayout infoLayout;

  @NonNull

  public final ImageView statusImage;

  @NonNull

  public final TextView nameText;

  @NonNull

  public final TextView detailText;

  /**
   * Arguments are positional: root, header, avatar and badge containers, avatar and badge images,
   * action and info layouts, status image, name and detail text. Several neighbours share a type,
   * so a swap compiles and binds the wrong view.
   */
  public ProfileBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout headerLayout, @NonNull FrameLayout avatarLayout,  @NonNull FrameLayout badgeLayout,  @NonNull ImageView avatarImage,  @NonNull ImageView badgeImage,  @NonNull RelativeLayout actionLayout,  @NonNull LinearLayout infoLayout,  @NonNull ImageView statusImage,  @NonNull TextView nameText,  @NonNull TextView detailText) {
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.avatarLayout = avatarLayout;
    this.badgeLayout = badgeLayout;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.actionLayout = actionLayout;
    this.infoLayout = infoLayout;
    this.statusImage = statusImage;
    this.nameText = nameText;
    this.detailText = detailText;
  }

  @Override

  @NonNull

  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * The root must be a RelativeLayout; any other type throws ClassCastException at the return,
   * after all nine lookups.
   */
  @NonNull

  public static ProfileBinding bind(@NonNull View rootLayout) {

    int avatarLayout;
    avatarLayout = IdRes2.avatar_layout;
    // findChildViewById searches only beneath the root, so the root itself can never satisfy a
    // child id.
    FrameLayout avatarLayoutView = ViewBindings.findChildViewById(rootLayout, avatarLayout);
    if (avatarLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(avatarLayout)));
    }

    int badgeLayout;
    badgeLayout = IdRes2.badge_layout;
    // Avatar and badge containers are both FrameLayouts; a view with the id but a different type
    // throws ClassCastException rather than returning null.
    FrameLayout badgeLayoutView = ViewBindings.findChildViewById(rootLayout, badgeLayout);

    if (badgeLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(badgeLayout)));
    }

    int avatarImage;
    avatarImage = IdRes2.avatar_image;
    ImageView avatarImageView = ViewBindings.findChildViewById(rootLayout, avatarImage);

    if (avatarImageView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(avatarImage)));
    }

    int badgeImage;
    badgeImage = IdRes2.badge_image;
    ImageView badgeImageView = ViewBindings.findChildViewById(rootLayout, badgeImage);

    if (badgeImageView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(badgeImage)));
    }

    int actionLayout;
    actionLayout = IdRes2.action_layout;
    // The action container must be a RelativeLayout; a LinearLayout with this id would fail the
    // cast, not the null check.
    RelativeLayout actionLayoutView = ViewBindings.findChildViewById(rootLayout, actionLayout);

    if (actionLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(actionLayout)));
    }

    int infoLayout;
    infoLayout = IdRes2.info_layout;
    LinearLayout infoLayoutView = ViewBindings.findChildViewById(rootLayout, infoLayout);

    if (infoLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(infoLayout)));
    }

    int statusImage;
    statusImage = IdRes2.status_image;
    // Status, avatar and badge images share the ImageView type, so any ImageView subclass with the
    // matching id passes.
    ImageView statusImageView = ViewBindings.findChildViewById(rootLayout, statusImage);

    if (statusImageView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(statusImage)));
    }

    int nameText;
    nameText = IdRes2.name_text;
    // The two text fields are found last; if either is missing, the earlier lookups are discarded
    // and nothing is bound.
    TextView nameTextView = ViewBindings.findChildViewById(rootLayout, nameText);

    if (nameTextView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(nameText)));
    }

    int detailText;
    detailText = IdRes2.detail_text;
    // getResourceName in the message throws Resources.NotFoundException itself if these resources
    // do not know the id.
    TextView detailTextView = ViewBindings.findChildViewById(rootLayout, detailText);

    if (detailTextView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootLayout.getResources().getResourceName(detailText)));
    }

    // The root view itself serves as the header layout.
    return new ProfileBinding((RelativeLayout) rootLayout, (RelativeLayout) rootLayout, avatarLayoutView, badgeLayoutView, avatarImageView, badgeImageView, actionLayoutView, infoLayoutView, statusImageView, nameTextView, detailTextView);
  }

}
