/*
 * Keeps typed references to two RecyclerViews and three TextViews inside a LinearLayout root.
 * inflate creates the view tree and passes it to bind. bind finds each child by ID in a fixed
 * order and throws a NullPointerException naming the first one absent, so a returned binding has
 * every field set.
 */
package userbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.user_center.ViewIds;
import com.valdanor.kuaituantuan.user_center.LayoutRes2;

public final class RecyclerTextBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView emptyText;

  public RecyclerTextBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView firstList,
      @NonNull RecyclerView secondList, @NonNull TextView headerText,
      @NonNull TextView footerText, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.firstList = firstList;
    this.secondList = secondList;
    this.headerText = headerText;
    this.footerText = footerText;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated detached so parent still supplies layout params, then added only if attachToParent is
   * true; parent must then be non-null.
   */
  @NonNull
  public static RecyclerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes2.recyclerText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerTextBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was missing.
    int id;
    missingId: {
      id = ViewIds.firstList;
      RecyclerView firstList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = ViewIds.secondList;
      RecyclerView secondList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = ViewIds.headerText;
      TextView headerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // If headerText and footerText are both absent, the headerText check runs first and is the
      // one reported.
      id = ViewIds.footerText;
      TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.emptyText;
      TextView emptyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root is cast only here, after all five children were found; a root that is not a
      // LinearLayout then throws ClassCastException.
      return new RecyclerTextBinding((LinearLayout) rootView, firstList, secondList, headerText,
          footerText, emptyText);
    }
    // Reached only through a break, since the block otherwise returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
