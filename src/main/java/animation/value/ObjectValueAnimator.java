/*
 * A ValueAnimator that interpolates between ObjectValue endpoints on an accelerate-decelerate
 * curve, using a lazily created ObjectEvaluator. It also records whether the start and end values
 * are equal.
 */
package animation.value;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import animation.evaluator.ObjectEvaluator;
import animation.evaluator.ObjectValue;

public class ObjectValueAnimator extends ValueAnimator {

    /**
     * Set only by setStartEnd; calling setObjectValues directly leaves it unchanged.
     */
    public boolean reversed = false;
    public ObjectEvaluator evaluator;

    public ObjectValueAnimator() {
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void setStartEnd(ObjectValue startValue, ObjectValue endValue) {
        setObjectValues(startValue, endValue);
        // 判断 startValue 和 endValue 是否一致，如果一致则将 reversed 设置为 true
        reversed = ObjectValue.valuesEqual(startValue, endValue);
    }

    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        // The evaluator is created once and reused by later setObjectValues calls; a caller may
        // assign its own before setting values.
        if (evaluator == null) {
            evaluator = new ObjectEvaluator();
        }
        setEvaluator(evaluator);
    }

    public boolean isReversed() {
        return reversed;
    }
}
