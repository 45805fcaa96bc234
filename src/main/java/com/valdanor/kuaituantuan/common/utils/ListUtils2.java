/*
 * Splits a list into consecutive pages, each a copied sublist, with empty input giving an empty
 * list.
 */
package com.valdanor.kuaituantuan.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils2 {

    public static <T> List<List<T>> splitList(List<T> list, int pageSize) {

        if(list == null || list.size() == 0) {
            return Collections.emptyList();
        }
        // A list no longer than pageSize, or a non-positive pageSize, comes back as one page
        // holding the original list, not a copy.
        if(list.size() <= pageSize || pageSize <= 0) {
            return Collections.singletonList(list);
        }
        // The page count rounds up: 10 items at size 4 give 2 full pages plus 1 for the remainder,
        // so 3.
        int page = list.size()/pageSize;
        if (list.size()%pageSize > 0){
            page = page + 1;
        }

        List<List<T>> listArr = new ArrayList<List<T>>();

        for(int i=0;i<page;i++){
            List<T> subList;
            int fromIndex = i * pageSize;
            int toIndex = fromIndex + pageSize;
            if( i != page - 1){
                // Copying detaches each page from the source list, so later changes to one do not
                // show in the other.
                subList = new ArrayList<>(list.subList(fromIndex, toIndex));
            }else {
                // The last page ends at list.size(); e.g. the third page of 10 items at size 4
                // holds items 8 and 9.
                subList = new ArrayList<>(list.subList(fromIndex, list.size()));
            }
            listArr.add(subList);
        }
        return listArr;

    }
}
