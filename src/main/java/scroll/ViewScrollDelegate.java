/*
 * Answers pull-to-refresh scroll checks for a view. A non-null delegate decides both directions;
 * otherwise ScrollBoundaryUtil decides using point, and, for downward checks only, the edgeCheck
 * flag.
 */
package scroll;

import android.graphics.PointF;
import android.view.View;

import refresh.listener.ScrollChecker;

import scrollutil.ScrollBoundaryUtil;

public class ViewScrollDelegate implements ScrollChecker {

    public ScrollChecker delegate;
    public PointF point;
    public boolean edgeCheck = true;

    @Override
    public boolean canScrollUp(View view) {
        if (delegate != null) {
            return delegate.canScrollUp(view);
        }
        return ScrollBoundaryUtil.canScrollUp(view, point);
    }

    @Override
    public boolean canScrollDown(View view) {
        if (delegate != null) {
            return delegate.canScrollDown(view);
        }
        return ScrollBoundaryUtil.canScrollDown(view, point, edgeCheck);
    }
}
