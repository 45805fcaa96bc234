/*
 * Binds a card layout: a frame-layout root, a flexbox tag list, an icon, an avatar, name and
 * description text, and a nested info block bound through ItemInfoBinding. bind casts the root
 * first, then looks up each child by ID in order. It stops at the first missing child and throws
 * an exception that names it. The info block gets its own binding as soon as it is found, so gaps
 * inside it surface before the avatar is checked.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.xm.kuaituantuan.groupbuy_common.ResourceIds;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

public final class ItemCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FlexboxLayout tagList;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ItemInfoBinding infoBlock;

  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView description;

  public ItemCardBinding(@NonNull FrameLayout root, @NonNull FrameLayout container,
      @NonNull FlexboxLayout tagList, @NonNull ImageView icon, @NonNull ItemInfoBinding infoBlock,
      @NonNull RoundImageView avatar, @NonNull TextView name, @NonNull TextView description) {
    this.root = root;
    this.container = container;
    this.tagList = tagList;
    this.icon = icon;
    this.infoBlock = infoBlock;
    this.avatar = avatar;
    this.name = name;
    this.description = description;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Cast up front, so a root that is not a FrameLayout throws ClassCastException before any
    // lookup; this same object becomes both root and container.
    FrameLayout container = (FrameLayout) rootView;
    int id;
    missingId: {
      id = ResourceIds.tagList;
      FlexboxLayout tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }
      id = ResourceIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = ResourceIds.infoBlock;
      // Fetched as a plain View because it is handed to ItemInfoBinding.bind rather than stored
      // directly.
      View infoBlock = ViewBindings.findChildViewById(rootView, id);
      if (infoBlock == null) {
        break missingId;
      }
      // If the nested layout is incomplete, this throws its own exception naming an inner ID such
      // as the info title, and the outer message below is never built.
      ItemInfoBinding binding_infoBlock = ItemInfoBinding.bind(infoBlock);
      id = ResourceIds.avatar;
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      id = ResourceIds.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }
      id = ResourceIds.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      return new ItemCardBinding((FrameLayout) rootView, container, tagList, icon,
          binding_infoBlock, avatar, name, description);
    }
    // id still holds the last lookup, e.g. ResourceIds.name when the name view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
