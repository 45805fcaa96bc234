/*
 * Gson-mapped preload config whose component entries are filtered into a list of component ids to
 * preload. An entry with an empty id is skipped. An entry without an experiment key is kept, and
 * any other entry is kept only if its AB test is on. The list is built on the first call and kept
 * afterwards.
 */
package com.valdanor.pinduoduo.arch.vita.memory_cache;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.ab.AbTest;

import java.util.ArrayList;
import java.util.List;

import ts.StringUtils2;

/**
 * <pre>
 * description:
 * preload config类
 * </pre>
 */
@Keep
public class CachePreloadConfig {

    @SerializedName("comp_infos")
    @Nullable
    private List<CompInfo> compInfos;

    @Nullable
    private List<String> compIdList;

    @NonNull
    public List<String> getCompIdList() {
        if (compIdList == null) {
            // A List, not a set, so an id listed twice appears twice; the controller merges these
            // lists into a HashSet.
            List<String> list = new ArrayList<>();
            if (compInfos != null) {
                for (CompInfo vitaComp : compInfos) {
                    if (StringUtils2.isEmpty(vitaComp.getCompId())) {
                        continue;
                    }
                    //如果实验号配置为空，直接添加到ids中
                    if (StringUtils2.isEmpty(vitaComp.getExpKey())) {
                        list.add(vitaComp.getCompId());
                    } else { //根据实验结果判断是否需要进行preload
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

    @NonNull
    @Override
    public String toString() {
        return "CachePreloadConfig{" +
                "compInfos=" + compInfos +
                '}';
    }

}
