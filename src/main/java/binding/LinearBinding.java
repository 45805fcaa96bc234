/*
 * Wraps an inflated layout whose root is a LinearLayout, exposing that root as both rootView and
 * contentLayout, plus a title text view and a footer layout found beneath it. bind performs the
 * lookups and fails if either child is absent; the constructor only stores the views.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import dialog.ViewIds;

public final class LinearBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView titleText;

  public LinearBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull AppCompatTextView titleText, @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its ID into id, so breaking out of this labeled block on a missing
    // child lets the code after it name that resource in the NullPointerException; the title is
    // looked up by ViewIds.titleLabel.
    missingId: {
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = ViewIds.titleLabel;
      AppCompatTextView titleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.footerLayout;
      LinearLayout footerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      return new LinearBinding((LinearLayout) rootView, contentLayout, titleText, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
