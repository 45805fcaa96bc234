/*
 * Extends Stroke with an in-progress path built by startPath and lineTo, plus an int tag that is
 * reset to Integer.MIN_VALUE whenever the path restarts or clears. copy snapshots the current
 * path, mode, color and width into a plain Stroke.
 */
package app.imageedit.stroke;

import android.graphics.Path;

/**
 * 正在绘制的笔迹
 *
 */
public class ActiveStroke extends Stroke {
    public int tag = Integer.MIN_VALUE;

    public void clear() {
        path.reset();
        tag = Integer.MIN_VALUE;
    }

    public void startPath(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        tag = Integer.MIN_VALUE;
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }

    public boolean hasTag(int tag) {
        return this.tag == tag;
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Stroke copy() {
        // The new Path is built from the current one, so later lineTo calls do not change the
        // copy.
        return new Stroke(new Path(path), getMode(), getColor(), getStrokeWidth());
    }
}
