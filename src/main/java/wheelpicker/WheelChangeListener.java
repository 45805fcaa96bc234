package wheelpicker;

import com.valdanor.ktt.picker.wheelview.widget.WheelView;

/**
 * 当滚轮发生变化时回调的接口
 * <p>
 * Interface called when wheel occur a change.
 */
public interface WheelChangeListener {

    /**
     * On wheel scrolling.
     *
     * @param wheel the wheel
     * @param value the value
     */
    void onScrolling(WheelView wheel, int value);

    /**
     * On wheel scroll started.
     *
     * @param wheel the wheel
     */
    void onScrollStarted(WheelView wheel);

    /**
     * On wheel value changed.
     *
     * @param wheel the wheel
     * @param index the index
     */
    void onValueChanged(WheelView wheel, int index);

    /**
     * On wheel scroll end
     *
     * @param wheel the wheel
     * @param index the index
     */
    void onScrollStopped(WheelView wheel, int index);
}
