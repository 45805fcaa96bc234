/*
 * Wraps an inflated layout whose root is a FrameLayout, exposing that root (also used as the
 * content frame) and two text views found under it by ID. bind is the factory that checks the
 * views, while the constructor only stores what it is given.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import dialog.ViewIds;

public final class FrameBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  public FrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being looked up, so breaking out of this labeled block on
    // the first missing view leaves that ID for the error message built below.
    missingId: {
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = ViewIds.subtitleText;
      AppCompatTextView subtitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      AppCompatTextView titleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new FrameBinding((FrameLayout) rootView, contentFrame, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
