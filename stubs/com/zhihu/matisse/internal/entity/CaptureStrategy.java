// Stand-in for Matisse's com.zhihu.matisse.internal.entity.CaptureStrategy (Matisse is not served
// by any registry): where a photo taken from the picker is stored and which FileProvider shares it.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
