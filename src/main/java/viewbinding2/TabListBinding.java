/*
 * Inflates or binds a LinearLayout that holds a recycler view, a tab layout and two text views.
 * inflate adds the root to parent only when asked and then delegates to bind. bind checks the four
 * children in a fixed order. It throws NullPointerException naming the first missing ID, because
 * id is assigned before each lookup.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valdanor.kuaituantuan.web.ant.WebAntLayouts;
import com.valdanor.kuaituantuan.web.ant.WebAntResId;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AppCompatTextView firstTextView;

  @NonNull
  public final AppCompatTextView secondTextView;

  public TabListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull TabLayout tabLayout, @NonNull AppCompatTextView firstTextView,
      @NonNull AppCompatTextView secondTextView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(WebAntLayouts.tabList, parent, false);
    // If attachToParent is true, parent must be non-null for addView to succeed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = WebAntResId.tabListRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      // Once one lookup fails, the later ones are skipped, so only the first missing view is
      // reported.
      if (recyclerView == null) {
        break missingId;
      }

      id = WebAntResId.tabListTabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = WebAntResId.tabListFirstText;
      AppCompatTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = WebAntResId.tabListSecondText;
      AppCompatTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // The cast to LinearLayout happens last, after all four children are found.
      return new TabListBinding((LinearLayout) rootView, recyclerView, tabLayout, firstTextView,
          secondTextView);
    }
    // id still holds the ID of the failed lookup, resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
