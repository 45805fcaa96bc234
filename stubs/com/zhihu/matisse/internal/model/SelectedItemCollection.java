// Stand-in for Matisse's com.zhihu.matisse.internal.model.SelectedItemCollection (Matisse is not
// served by any registry): the picked items, in pick order, kept in a Bundle between picks.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";

    private final ArrayList<Item> items = new ArrayList<>();

    public SelectedItemCollection(Context context) {
    }

    public void onCreate(Bundle bundle) {
        items.clear();
        if (bundle != null) {
            ArrayList<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            if (saved != null) {
                items.addAll(saved);
            }
        }
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        return bundle;
    }

    public List<Item> asList() {
        return items;
    }

    /**
     * Keeps only the items whose file path is in paths and returns their path-to-uri pairs, in
     * pick order.
     */
    public Map<String, Uri> retainPaths(List<String> paths) {
        Map<String, Uri> result = new LinkedHashMap<>();
        ArrayList<Item> kept = new ArrayList<>();
        for (Item item : items) {
            if (paths.contains(item.path)) {
                kept.add(item);
                result.put(item.path, item.uri);
            }
        }
        items.clear();
        items.addAll(kept);
        return result;
    }
}
