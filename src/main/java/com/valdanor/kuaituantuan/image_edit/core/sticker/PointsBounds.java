/*
 * Computes the bounding rectangle of a flat array of x,y pairs, rounding each coordinate to one
 * decimal before comparing.
 */
package com.valdanor.kuaituantuan.image_edit.core.sticker;

import android.graphics.RectF;

public class PointsBounds {

    /**
     * 计算点集的外接矩形，坐标保留一位小数，以减少浮点数精度带来的误差。
     */
    public static RectF getPointsBounds(float[] points) {

        RectF bound = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        // Pairs are read as (i-1, i), so an odd trailing value is skipped; with no pairs the
        // infinite start values survive until sort() swaps them.
        for (int i = 1; i <  points.length; i+=2) {
            // Rounding example: 3.14 gives round(31.4) = 31, then 31 / 10 = 3.1.
            float x = Math.round((points[i - 1]) * 10.0f) / 10.0f;
            float y = Math.round((points[i]) * 10.0f) / 10.0f;

            bound.left = (x < bound.left) ? x : bound.left;
            bound.top = (y < bound.top) ? y : bound.top;
            bound.right = (x > bound.right) ? x : bound.right;
            bound.bottom = (y > bound.bottom) ? y : bound.bottom;
        }

        bound.sort();

        return bound;
    }
}
