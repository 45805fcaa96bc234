/*
 * Binds a refresh-layout root to its tab strip and view pager by id. The root view is cast to the
 * refresh layout and used twice, as root and as refreshLayout, so both fields refer to the same
 * object. Only the tabs and the pager are looked up, and a missing one ends the labeled block with
 * id naming it for the exception message.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;

public final class TabPagerBinding implements ViewBinding {

  @NonNull
  public final KttSmartRefreshLayout root;

  @NonNull
  public final KttSmartRefreshLayout refreshLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 pager;

  public TabPagerBinding(@NonNull KttSmartRefreshLayout root,
      @NonNull KttSmartRefreshLayout refreshLayout, @NonNull TabLayout tabs,
      @NonNull ViewPager2 pager) {
    this.root = root;
    this.refreshLayout = refreshLayout;
    this.tabs = tabs;
    this.pager = pager;
  }

  @NonNull
  @Override
  public KttSmartRefreshLayout getRoot() {
    return root;
  }
  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    int id;
    required: {
      // This cast runs before any lookup and has no null check, so a root of another type throws
      // ClassCastException rather than the missing-view exception.
      KttSmartRefreshLayout refreshLayout = (KttSmartRefreshLayout) rootView;
      
      id = GroupBuyIds.tab_layout;
      TabLayout tabs = ((TabLayout) ViewBindings.findChildViewById(rootView, id));
      if (tabs == null) {
        break required;
      }
      
      id = GroupBuyIds.view_pager;
      ViewPager2 pager = ((ViewPager2) ViewBindings.findChildViewById(rootView, id));
      if (pager == null) {
        break required;
      }
      
      return new TabPagerBinding((KttSmartRefreshLayout) rootView, refreshLayout, tabs, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
