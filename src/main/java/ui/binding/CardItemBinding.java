/*
 * Finds the image, title and subtitle children of a FrameLayout card by id and holds them as one
 * typed binding. bind looks up each id in turn inside a labeled block. The first lookup that
 * returns null breaks out with id still holding that view's id, which is then resolved to its
 * resource name for the exception message.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

public final class CardItemBinding implements ViewBinding {

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  public CardItemBinding(@NonNull FrameLayout root, @NonNull ImageView image,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.root = root;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return root;
  }
  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    int id;
    // Because the checks run in order, only the first missing view is reported, even if later ones
    // are absent too.
    required: {
      id = GroupBuyIds.card_image;
      ImageView image = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (image == null) {
        break required;
      }
      
      id = GroupBuyIds.card_title;
      TextView title = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (title == null) {
        break required;
      }
      
      id = GroupBuyIds.card_subtitle;
      TextView subtitle = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (subtitle == null) {
        break required;
      }
      
      // The root cast throws ClassCastException if the passed view is not a FrameLayout.
      return new CardItemBinding((FrameLayout) rootView, image, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
