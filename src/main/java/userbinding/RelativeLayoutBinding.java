/*
 * Binds a RelativeLayout-rooted screen with a search field, header, side layouts, avatar, list and
 * six text views, plus a nested panel bound through ButtonEditBinding. inflate creates the tree
 * and passes it to bind, which checks seventeen children in a fixed order and throws a
 * NullPointerException naming the first missing ID. The nested panel gets its own check: once the
 * panel is found, ButtonEditBinding.bind looks up its four children and throws its own exception
 * if one is missing, before the rest of this layout is checked.
 */
package userbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.user_center.ViewIds;
import com.valdanor.kuaituantuan.user_center.LayoutRes2;

public final class RelativeLayoutBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView moreImage;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * Binding for the child with ID ViewIds.contentPanel. Its getRoot() returns that child, which
   * must be a LinearLayout.
   */
  @NonNull
  public final ButtonEditBinding contentBinding;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  /**
   * Must be a RoundImageView, since bind casts the found view to that class.
   */
  @NonNull
  public final RoundImageView avatarImage;

  @NonNull
  public final RecyclerView recyclerList;

  /**
   * Kept as a plain View, so the divider may be any view class without a cast failing.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView actionText;

  public RelativeLayoutBinding(@NonNull RelativeLayout rootView, @NonNull EditText searchInput,
      @NonNull FrameLayout contentFrame, @NonNull ImageView backImage,
      @NonNull ImageView moreImage, @NonNull LinearLayout headerLayout,
      @NonNull ButtonEditBinding contentBinding, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull RoundImageView avatarImage,
      @NonNull RecyclerView recyclerList, @NonNull View divider, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView labelText, @NonNull TextView countText,
      @NonNull TextView statusText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.contentFrame = contentFrame;
    this.backImage = backImage;
    this.moreImage = moreImage;
    this.headerLayout = headerLayout;
    this.contentBinding = contentBinding;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.avatarImage = avatarImage;
    this.recyclerList = recyclerList;
    this.divider = divider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.labelText = labelText;
    this.countText = countText;
    this.statusText = statusText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated detached so parent supplies layout params, then added by hand when attachToParent is
   * true, which needs a non-null parent. bind then runs on the new root.
   */
  @NonNull
  public static RelativeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes2.relativeLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break out of the labeled block, it names the
    // missing view. A successful pass returns from inside the block.
    int id;
    missingId: {
      id = ViewIds.searchInput;
      EditText searchInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.contentFrame;
      FrameLayout contentFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.backImage;
      ImageView backImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = ViewIds.moreImage;
      ImageView moreImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      id = ViewIds.headerLayout;
      LinearLayout headerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // Found as a plain View because its type is checked by ButtonEditBinding.bind instead. A
      // missing panel breaks here with this layout's ID. A panel that is missing, say, its
      // inputField throws from the nested bind with the nested ID, and leftLayout and the views
      // after it are never checked.
      id = ViewIds.contentPanel;
      View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }
      ButtonEditBinding contentBinding = ButtonEditBinding.bind(view);

      // Lookups after the content panel continue in the same order: left, right, avatar, list,
      // divider, then the six text views.
      id = ViewIds.leftLayout;
      LinearLayout leftLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = ViewIds.rightLayout;
      LinearLayout rightLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = ViewIds.avatarImage;
      RoundImageView avatarImage = (RoundImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.recyclerList;
      RecyclerView recyclerList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      // No cast here, unlike the other lookups, matching the View type of the field.
      id = ViewIds.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.labelText;
      TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.countText;
      TextView countText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      TextView actionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The root is cast only after all seventeen lookups succeed. A root that is not a
      // RelativeLayout throws ClassCastException instead of the missing-view message.
      return new RelativeLayoutBinding((RelativeLayout) rootView, searchInput, contentFrame,
          backImage, moreImage, headerLayout, contentBinding, leftLayout, rightLayout, avatarImage,
          recyclerList, divider, titleText, subtitleText, labelText, countText, statusText,
          actionText);
    }
    // getResourceName turns the numeric ID held in id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
