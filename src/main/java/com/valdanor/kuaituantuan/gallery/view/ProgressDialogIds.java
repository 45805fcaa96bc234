package com.valdanor.kuaituantuan.gallery.view;

public final class ProgressDialogIds {
    public static final int leftViewId = R.id.gallery_progress_done;
    public static final int rightViewId = R.id.gallery_progress_left;
    public static final int leftTextId = R.id.gallery_progress_now;
    public static final int rightTextId = R.id.gallery_progress_all;
}
