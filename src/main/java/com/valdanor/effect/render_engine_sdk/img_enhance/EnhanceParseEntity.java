/*
 * Immutable holder for one parsed enhancement item: an image path, goodsID and catID strings, and
 * a hasFace flag; null values are not rejected.
 */
package com.valdanor.effect.render_engine_sdk.img_enhance;

import androidx.annotation.Keep;

@Keep
public class EnhanceParseEntity {
    public final String path;
    public final String goodsID;
    public final String catID;
    public final boolean hasFace;

    public EnhanceParseEntity(String path, String goodsID, String catID, boolean hasFace) {
        this.path = path;
        this.goodsID = goodsID;
        this.catID = catID;
        this.hasFace = hasFace;
    }
}
