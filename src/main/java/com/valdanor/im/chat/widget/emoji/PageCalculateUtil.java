/*
 * Counts the pages needed for a list at columns times rows items per page, rounding up: 22 items
 * at 7 by 3 need 2 pages.
 */
package com.valdanor.im.chat.widget.emoji;

import java.util.List;

public class PageCalculateUtil {

    public static int getPageCount(List list, int columns, int rows) {
        int size = columns*rows;
        int itemCount = list.size();
        int remainder = itemCount%size;
        int quotient = itemCount/size;
        return remainder == 0 ? quotient : quotient+1;
    }
}
