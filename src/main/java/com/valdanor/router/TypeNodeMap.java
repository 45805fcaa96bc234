package com.valdanor.router;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路由表：key 为路由名，value 为目标类名；同时记下每个目标类的全部路由名（同一节点上的兄弟路由）。
 */
class TypeNodeMap<K, V> extends HashMap<K, V> {
    private final Map<V, List<K>> typeNodes = new HashMap<>();

    TypeNodeMap(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        if (old != null) {
            List<K> oldKeys = typeNodes.get(old);
            if (oldKeys != null) {
                oldKeys.remove(key);
            }
        }
        List<K> keys = typeNodes.get(value);
        if (keys == null) {
            keys = new ArrayList<>();
            typeNodes.put(value, keys);
        }
        keys.add(key);
        return old;
    }

    /**
     * 目标类 value 的全部路由名，按登记顺序；没有时为 null。
     */
    @Nullable
    List<K> getTypeNode(V value) {
        List<K> keys = typeNodes.get(value);
        return keys == null || keys.isEmpty() ? null : new ArrayList<>(keys);
    }
}
