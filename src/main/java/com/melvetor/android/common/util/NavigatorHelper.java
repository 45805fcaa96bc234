/*
 * Shared holder for navigation data: named parameters, JSON objects keyed by int, and weakly held
 * listeners. The enum's single constant creates one instance, so INSTANCE.getInstance() gives
 * every caller the same object. The collections are public and are read and changed directly.
 */
package com.melvetor.android.common.util;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class NavigatorHelper {
    /**
     * HashMap and SparseArray are not synchronized, so use from several threads needs outside
     * locking.
     */
    public HashMap<String, Object> paramMap;
    public SparseArray<JSONObject> jsonSparseArray;
    /**
     * CopyOnWriteArrayList allows iteration during adds and removes. Weak references do not keep
     * listeners alive, so entries may hold cleared references.
     */
    public List<WeakReference<Object>> weakListeners;

    public enum NavigatorHelperEnum {
        INSTANCE;

        private NavigatorHelper instance;
        
        private NavigatorHelperEnum() {
            this.instance = new NavigatorHelper();
        }
        
        public NavigatorHelper getInstance() {
            return this.instance;
        }
    }

    public NavigatorHelper() {
        super();
        this.paramMap = new HashMap<>();
        this.jsonSparseArray = new SparseArray<>();
        this.weakListeners = new CopyOnWriteArrayList<>();
    }
}
