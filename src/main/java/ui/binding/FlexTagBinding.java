/*
 * Binds a FrameLayout root to its image and flexbox tag container by id. A missing child ends the
 * labeled block early with id naming that child, and the code after the block throws
 * NullPointerException carrying its resource name.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

public final class FlexTagBinding implements ViewBinding {

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FlexboxLayout tags;

  public FlexTagBinding(@NonNull FrameLayout root, @NonNull ImageView image,
      @NonNull FlexboxLayout tags) {
    this.root = root;
    this.image = image;
    this.tags = tags;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return root;
  }
  @NonNull
  public static FlexTagBinding bind(@NonNull View rootView) {
    int id;
    // The image is looked up before the tags, so when both are absent the message names the image
    // id.
    required: {
      id = GroupBuyIds.flex_image;
      ImageView image = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (image == null) {
        break required;
      }
      
      id = GroupBuyIds.flex_tags;
      FlexboxLayout tags = ((FlexboxLayout) ViewBindings.findChildViewById(rootView, id));
      if (tags == null) {
        break required;
      }
      
      // Throws ClassCastException if rootView is not a FrameLayout.
      return new FlexTagBinding((FrameLayout) rootView, image, tags);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
