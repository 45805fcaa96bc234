package com.valdanor.kuaituantuan.qrcode;

/**
 * Views of the scanner page.
 */
public final class ScanIds {
    public static final int contentFrame = R.id.contentFrame;
    public static final int backImage = R.id.backImage;
    public static final int flashImage = R.id.flashImage;
    public static final int previewView = R.id.previewView;
    public static final int hintText = R.id.hintText;
    public static final int leftText = R.id.leftText;
    public static final int rightText = R.id.rightText;

    private ScanIds() {
    }
}
