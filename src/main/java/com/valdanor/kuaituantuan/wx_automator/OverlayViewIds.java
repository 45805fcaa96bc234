package com.valdanor.kuaituantuan.wx_automator;

/**
 * Views of the automation overlays.
 */
public final class OverlayViewIds {
    public static final int tipText = R.id.wx_overlay_tipText;
    public static final int subTipText = R.id.wx_overlay_subTipText;
    public static final int endTaskButton = R.id.wx_overlay_endTaskButton;
    public static final int restartButton = R.id.wx_overlay_restartButton;
    public static final int momentsCount = R.id.wx_overlay_momentsCount;
    public static final int targetLayout = R.id.wx_overlay_targetLayout;
    public static final int targetText = R.id.wx_overlay_targetText;
    public static final int timeLayout = R.id.wx_overlay_timeLayout;
    public static final int timeText = R.id.wx_overlay_timeText;
    public static final int firstCell = R.id.wx_overlay_firstCell;
    public static final int secondCell = R.id.wx_overlay_secondCell;
    public static final int thirdCell = R.id.wx_overlay_thirdCell;
    public static final int firstCellImage = R.id.wx_overlay_firstCellImage;
    public static final int secondCellImage = R.id.wx_overlay_secondCellImage;
    public static final int thirdCellImage = R.id.wx_overlay_thirdCellImage;
    public static final int firstCellNum = R.id.wx_overlay_firstCellNum;
    public static final int secondCellNum = R.id.wx_overlay_secondCellNum;
    public static final int thirdCellNum = R.id.wx_overlay_thirdCellNum;
    public static final int closeButton = R.id.wx_overlay_closeButton;
    public static final int viewRecordButton = R.id.wx_overlay_viewRecordButton;
    public static final int resultText = R.id.wx_overlay_resultText;
    public static final int confirmButton = R.id.wx_overlay_confirmButton;
    public static final int titleText = R.id.wx_overlay_titleText;
    public static final int messageText = R.id.wx_overlay_messageText;
    public static final int message2Text = R.id.wx_overlay_message2Text;
    public static final int background = R.id.wx_overlay_background;
    public static final int cancelButton = R.id.wx_overlay_cancelButton;

    private OverlayViewIds() {
    }
}
