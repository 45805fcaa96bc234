package com.valdanor.pinduoduo.pddmap;

/**
 * Routes the gestures of a MapView to the responders set on it.
 */
public class TouchInput {

    public interface TapResponder {
        boolean onSingleTapUp(float x, float y);

        boolean onSingleTapConfirmed(float x, float y);
    }

    public interface DoubleTapResponder {
        boolean onDoubleTap(float x, float y);
    }

    public interface LongPressResponder {
        void onLongPress(float x, float y);
    }

    public interface PanResponder {
        boolean onPanBegin();

        boolean onPan(float startX, float startY, float endX, float endY);

        boolean onPanEnd();

        boolean onFling(float posX, float posY, float velocityX, float velocityY);

        boolean onCancelFling();
    }

    TapResponder tapResponder;
    DoubleTapResponder doubleTapResponder;
    LongPressResponder longPressResponder;
    PanResponder panResponder;

    public void setTapResponder(TapResponder responder) {
        tapResponder = responder;
    }

    public void setDoubleTapResponder(DoubleTapResponder responder) {
        doubleTapResponder = responder;
    }

    public void setLongPressResponder(LongPressResponder responder) {
        longPressResponder = responder;
    }

    public void setPanResponder(PanResponder responder) {
        panResponder = responder;
    }
}
