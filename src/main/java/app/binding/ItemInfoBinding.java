/*
 * Binds an info block whose frame-layout root contains an icon and three text views: title,
 * subtitle and detail. bind looks each one up by ID in order and throws at the first one absent,
 * naming it. ItemCardBinding uses this for its nested info block.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy_common.ResourceIds;

public final class ItemInfoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView detail;

  public ItemInfoBinding(@NonNull FrameLayout root, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull TextView detail) {
    this.root = root;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.detail = detail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the exception after the block names whichever view was not
    // found.
    int id;
    missingId: {
      id = ResourceIds.infoIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = ResourceIds.infoTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = ResourceIds.infoSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      id = ResourceIds.infoDetail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      // The root is cast only once every child was found, so a wrong root type shows up as
      // ClassCastException after the lookups.
      return new ItemInfoBinding((FrameLayout) rootView, icon, title, subtitle, detail);
    }
    // For example, if the subtitle is missing, id equals ResourceIds.infoSubtitle here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
