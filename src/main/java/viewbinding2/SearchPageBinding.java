/*
 * Binds the search page: a refresh layout root holding a search bar, a toolbar with its own
 * LinearLayoutBinding, two recycler views and a divider. inflate inflates without attaching, adds
 * the root to parent when asked and passes it to bind. bind resolves the children in a fixed
 * order. On the first one missing it throws with that view's resource name, since id is updated
 * before each lookup.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.baseview.ComposeSearchBar;
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;
import com.valdanor.kuaituantuan.web.ant.WebAntLayouts;
import com.valdanor.kuaituantuan.web.ant.WebAntResId;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchPageBinding implements ViewBinding {
  @NonNull
  public final KttSmartRefreshLayout rootView;

  @NonNull
  public final ComposeSearchBar searchBar;

  @NonNull
  public final LinearLayoutBinding toolbar;

  @NonNull
  public final KttSmartRefreshLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final View divider;

  public SearchPageBinding(@NonNull KttSmartRefreshLayout rootView,
      @NonNull ComposeSearchBar searchBar, @NonNull LinearLayoutBinding toolbar,
      @NonNull KttSmartRefreshLayout contentLayout, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView secondRecyclerView, @NonNull View divider) {
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.secondRecyclerView = secondRecyclerView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public KttSmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = WebAntResId.searchBar;
      ComposeSearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = WebAntResId.searchToolbar;
      // The toolbar is looked up as a plain View because only the nested binding below needs its
      // type.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding casts the toolbar to LinearLayout and throws ClassCastException if it
      // is another type.
      LinearLayoutBinding binding_toolbar = LinearLayoutBinding.bind(toolbar);

      // contentLayout is the root itself, so rootView and contentLayout are the same object.
      KttSmartRefreshLayout contentLayout = (KttSmartRefreshLayout) rootView;

      id = WebAntResId.searchRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = WebAntResId.searchSecondRecyclerView;
      RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = WebAntResId.searchDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new SearchPageBinding((KttSmartRefreshLayout) rootView, searchBar, binding_toolbar,
          contentLayout, recyclerView, secondRecyclerView, divider);
    }
    // id holds the ID of whichever lookup failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SearchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(WebAntLayouts.searchPage, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
