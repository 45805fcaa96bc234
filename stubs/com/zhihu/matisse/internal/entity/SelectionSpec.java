// Stand-in for Matisse's com.zhihu.matisse.internal.entity.SelectionSpec (Matisse is not served by
// any registry): the settings of the pick in progress, read by the picker screen.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public int themeId;
    public boolean countable;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    public int orientation;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean showPreview;
    public boolean originalable;
    public boolean autoHideToolbar;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        SelectionSpec spec = INSTANCE;
        spec.mimeTypeSet = null;
        spec.mediaTypeExclusive = true;
        spec.showSingleMediaType = false;
        spec.themeId = 0;
        spec.countable = false;
        spec.maxSelectable = 1;
        spec.maxImageSelectable = 0;
        spec.maxVideoSelectable = 0;
        spec.capture = false;
        spec.captureStrategy = null;
        spec.spanCount = 3;
        spec.orientation = 0;
        spec.thumbnailScale = 0.5f;
        spec.imageEngine = null;
        spec.showPreview = true;
        spec.originalable = false;
        spec.autoHideToolbar = false;
        return spec;
    }
}
