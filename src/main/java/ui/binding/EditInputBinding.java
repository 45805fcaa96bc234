/*
 * Binds a LinearLayout-rooted input row to its edit text, icon, clear button and label by looking
 * up each child by id. The lookups run in that fixed order inside a labeled block. A null result
 * breaks out with id still set to the missing view's id, and the code after the block turns it
 * into a resource name and throws NullPointerException. The binding is built only when all four
 * views are found.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.valdanor.kuaituantuan.baseview.DrawableSizeEditText;

public final class EditInputBinding implements ViewBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final DrawableSizeEditText input;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatImageView clearButton;

  @NonNull
  public final TextView label;

  public EditInputBinding(@NonNull LinearLayout root, @NonNull DrawableSizeEditText input,
      @NonNull ImageView icon, @NonNull AppCompatImageView clearButton, @NonNull TextView label) {
    this.root = root;
    this.input = input;
    this.icon = icon;
    this.clearButton = clearButton;
    this.label = label;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
  @NonNull
  public static EditInputBinding bind(@NonNull View rootView) {
    int id;
    required: {
      id = GroupBuyIds.edit_input;
      // The cast succeeds only if the view with this id is a DrawableSizeEditText; a view of
      // another type throws ClassCastException before the null check is reached.
      DrawableSizeEditText input = ((DrawableSizeEditText) ViewBindings.findChildViewById(rootView, id));
      if (input == null) {
        break required;
      }
      
      id = GroupBuyIds.edit_icon;
      ImageView icon = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon == null) {
        break required;
      }
      
      id = GroupBuyIds.edit_clear_button;
      AppCompatImageView clearButton = ((AppCompatImageView) ViewBindings.findChildViewById(rootView, id));
      if (clearButton == null) {
        break required;
      }
      
      id = GroupBuyIds.edit_label;
      TextView label = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label == null) {
        break required;
      }
      
      // rootView must itself be a LinearLayout for this cast.
      return new EditInputBinding((LinearLayout) rootView, input, icon, clearButton, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
