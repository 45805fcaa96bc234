/*
 * Rebuilds the tab strip from a list of emoticon groups, one icon tab per group in list order.
 */
package com.valdanor.im.chat.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonGroup;

import java.util.List;

public class ChatEmoticonGroupTabLayout extends TabLayout {



  public ChatEmoticonGroupTabLayout(Context context,
                                    AttributeSet attrs) {
    super(context, attrs);

  }

  public void init(List<EmoticonGroup> groups) {
    // Clearing first means a repeated call replaces the tabs instead of adding to them.
    removeAllTabs();
    for (EmoticonGroup group : groups) {
      TabLayout.Tab tab = newTab().setIcon(group.getGroupIconResourceId());
      addTab(tab);
    }

  }

}
