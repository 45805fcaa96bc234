/*
 * Plain mutable holder of an id, a name and a spec list.
 */
package com.valdanor.kuaituantuan.talvivex;

import com.valdanor.kuaituantuan.data.service.GoodsSkuSpecInfo;

import java.util.List;

public class SkuSpecGroup {
    public long id;
    public String name;

    public List<GoodsSkuSpecInfo> specs;
}
