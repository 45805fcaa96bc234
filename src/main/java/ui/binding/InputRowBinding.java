/*
 * Binds the input, icon, title, subtitle and divider of an input row layout, either to an existing
 * view or after inflating the layout. The root is a plain View and is not cast, so any container
 * holding these children works. inflate attaches the layout into the given parent and then binds
 * the parent itself, which makes the parent the binding's root. Lookups in bind stop at the first
 * missing child and report it by resource name.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.valdanor.kuaituantuan.baseview.DrawableSizeEditText;
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;

public final class InputRowBinding implements ViewBinding {

  @NonNull
  public final View rootView;

  @NonNull
  public final DrawableSizeEditText input;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final DrawableSizeTextView subtitle;

  @NonNull
  public final View divider;

  public InputRowBinding(@NonNull View rootView,
      @NonNull DrawableSizeEditText input, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView title, @NonNull DrawableSizeTextView subtitle,
      @NonNull View divider) {
    this.rootView = rootView;
    this.input = input;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InputRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent, which @NonNull alone does not prevent, fails here with the message parent
    // before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the inflated views to parent; its return value is not needed because
    // bind searches parent.
    inflater.inflate(GroupBuyLayouts.input_row, parent);
    return bind(parent);
  }

  @NonNull
  public static InputRowBinding bind(@NonNull View rootView) {
    int id;
    required: {
      id = GroupBuyIds.row_input;
      DrawableSizeEditText input = ((DrawableSizeEditText) ViewBindings.findChildViewById(rootView, id));
      if (input == null) {
        break required;
      }
      
      id = GroupBuyIds.row_icon;
      AppCompatImageView icon = ((AppCompatImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon == null) {
        break required;
      }
      
      id = GroupBuyIds.row_title;
      AppCompatTextView title = ((AppCompatTextView) ViewBindings.findChildViewById(rootView, id));
      if (title == null) {
        break required;
      }
      
      id = GroupBuyIds.row_subtitle;
      DrawableSizeTextView subtitle = ((DrawableSizeTextView) ViewBindings.findChildViewById(rootView, id));
      if (subtitle == null) {
        break required;
      }
      
      id = GroupBuyIds.row_divider;
      // The divider is taken as a plain View, so any view type is accepted here.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break required;
      }
      
      return new InputRowBinding(rootView, input, icon, title, subtitle, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
