/*
 * Provides one static string comparison that returns 0 for every pair.
 */
package com.valdanor.kuaituantuan.image_edit.core.mosaic;

public class MosaicHelper {

    public static int compareStrings(String first, String second) {
        return 0;
    }
}
