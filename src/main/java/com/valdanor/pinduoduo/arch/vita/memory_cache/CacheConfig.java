/*
 * Holds the memory-cache config that Gson reads from JSON, and turns its component entries into
 * the set of component ids that have caching switched on. The set is built on the first
 * getCompIdList call and then kept, so AB results are read only at that moment and later changes
 * to them are not seen.
 */
package com.valdanor.pinduoduo.arch.vita.memory_cache;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.ab.AbTest;

import java.util.HashSet;
import java.util.Set;

import ts.StringUtils2;

/**
 * <pre>
 * description:
 * 记录整个内存缓存配置类
 * </pre>
 */
@Keep
public class CacheConfig {
    /**
     * 记录comp_infos
     */
    @SerializedName("comp_infos")
    @Nullable
    private Set<CompInfo> compInfos;

    /**
     * 经过AB实验过滤后的compId集合，首次调用getCompIdList时生成
     */
    @Nullable
    private Set<String> compIdList;

    @NonNull
    public Set<String> getCompIdList() {
        if (compIdList == null) {
            // A HashSet, so a component listed twice counts once.
            Set<String> list = new HashSet<>();
            if (compInfos != null) {
                for (CompInfo vitaComp : compInfos) {
                    // An entry with an empty id is skipped whatever its experiment key says.
                    if (StringUtils2.isEmpty(vitaComp.getCompId())) {
                        continue;
                    }
                    // 如果AB实验号为空,则说明该comp不存在AB控制,直接添加到compIdList中
                    if (StringUtils2.isEmpty(vitaComp.getExpKey())) {
                        list.add(vitaComp.getCompId());
                    } else {
                        //判断当前comp是否命中AB实验
                        if (AbTest.isTrue(vitaComp.getExpKey(), false)) {
                            list.add(vitaComp.getCompId());
                        }
                    }
                }
            }
            compIdList = list;
        }

        return compIdList;
    }

    @Override
    @NonNull
    public String toString() {
        return "CacheConfig{" +
                "compInfoList=" + compInfos +
                '}';
    }
}
