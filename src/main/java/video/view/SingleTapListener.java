package video.view;

import android.view.MotionEvent;

/**
 * 单击视频监听器
 */
public interface SingleTapListener {

    /**
     * 点击触发
     */
    boolean onSingleTapUp(MotionEvent motionEvent);
}
