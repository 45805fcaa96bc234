/*
 * Keeps four static, initially empty registries keyed by handler class name: a list of class
 * names, a backup flag per class, a set of integer biztypes per class, and a set of receiving
 * process names per class. The lookups read these registries and fall back to a fixed default when
 * the name is null or has no entry. dump() renders all four in one string for logging.
 */
package com.valdanor.pinduoduo.titan_annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TitanPushHandlerCollection {
    public static final List<String> titanHandlerClassNameLists;
    public static final Map<String, Boolean> pushProcBackUpMap;
    public static final Map<String, Set<Integer>> biztypeMap;
    public static final Map<String, Set<String>> pushMsgReceiveProc;

    static {
        titanHandlerClassNameLists = new ArrayList<>();
        pushProcBackUpMap = new HashMap<>();
        biztypeMap = new HashMap<>();
        pushMsgReceiveProc = new HashMap<>();
    }

    /**
     * Returns null both for a null name and for a name with no entry, so a caller cannot tell the
     * two cases apart.
     */
    @Nullable
    public static final Set<Integer> getBiztypes(@Nullable String titanHandler) {
        Set<Integer> biztypes = null;
        if (titanHandler != null && biztypeMap.containsKey(titanHandler)) {
            biztypes = biztypeMap.get(titanHandler);
        }
        return biztypes;
    }

    @NonNull
    public static String dump() {
        StringBuilder builder = new StringBuilder();
        builder
                .append("titanHandlerClassNameLists:").append(titanHandlerClassNameLists.toString())
                .append("pushProcBackUpMap:").append(pushProcBackUpMap.toString())
                .append("biztypeMap:").append(biztypeMap.toString())
                .append("pushMsgReceiveProc:").append(pushMsgReceiveProc.toString());
        return builder.toString();
    }

    public static boolean isReceivedInMainProcess(@Nullable String clsName) {
        // 默认接收进程仅为主进程
        boolean defResult = true;
        // The main-process default of true holds for a null name, a missing entry and an entry
        // mapped to null; only a non-null set decides, e.g. a set holding only a non-main process
        // name gives false.
        if(clsName != null && pushMsgReceiveProc.containsKey(clsName)) {
            Set<String> processSet = pushMsgReceiveProc.get(clsName);
            defResult = processSet != null ? processSet.contains(TitanPushProcess.MAIN.getName()) : defResult;
        }

        return defResult;
    }

    public static boolean isPushProcBackUp(@Nullable String clsName) {
        // A null name or a class with no entry gives false, so backup is opt-in per class.
        return clsName != null
                && pushProcBackUpMap.containsKey(clsName)
                && pushProcBackUpMap.get(clsName);
    }


    /**
     * Returns the static list itself, so a caller that changes it changes the shared registry.
     */
    @Nullable
    public static final List<String> getTitanHandlerClassNames() {
        return titanHandlerClassNameLists;
    }
}
