/*
 * Base for handlers that move the crop box's shared Edge coordinates during a drag, with
 * subclasses implementing adjustEdges. selectEdges orders the two edges by comparing the box's
 * ratio after the move with the target ratio. snapEdges moves each non-null edge of the pair to
 * the touch with ratio 1. The EdgePair is one object reused on every call, so its contents change
 * each time selectEdges runs.
 */
package image.crop;

import android.graphics.Rect;

import com.valdanor.pinduoduo.image_crop.crop.Edge;

public abstract class CropHandler {
    public Edge startEdge;
    public Edge endEdge;
    public EdgePair edgePair;

    public CropHandler(Edge startEdge, Edge endEdge) {
        this.startEdge = startEdge;
        this.endEdge = endEdge;
        this.edgePair = new EdgePair(startEdge, endEdge);
    }

    public abstract void adjustEdges(float x, float y, float ratio, Rect imageRect, float snapMargin);

    public EdgePair selectEdges(float x, float y, float ratio) {
        // If the touch would make the box wider than the target, endEdge goes first; otherwise
        // startEdge does. For example, a computed 2.0 against a target of 1.5 puts endEdge first.
        if (this.computeRatio(x, y) > ratio) {
            this.edgePair.first = this.endEdge;
            this.edgePair.second = this.startEdge;
        } else {
            this.edgePair.first = this.startEdge;
            this.edgePair.second = this.endEdge;
        }

        return this.edgePair;
    }

    // 用触点替换正在拖动的边后，计算裁剪框的宽高比
    public final float computeRatio(float x, float y) {
        Edge leftEdge = Edge.LEFT;
        // Only endEdge is matched against LEFT and RIGHT, and only startEdge against TOP and
        // BOTTOM. All other sides keep their current coordinate.
        float left = this.endEdge == leftEdge ? x : leftEdge.getCoordinate();
        Edge topEdge = Edge.TOP;
        float top = this.startEdge == topEdge ? y : topEdge.getCoordinate();
        Edge rightEdge = Edge.RIGHT;
        float right = this.endEdge != rightEdge ? rightEdge.getCoordinate() : x;
        Edge bottomEdge = Edge.BOTTOM;
        float bottom = this.startEdge != bottomEdge ? bottomEdge.getCoordinate() : y;

        return CropMath.normalize(left, top, right, bottom);
    }

    public void snapEdges(float x, float y, Rect imageRect, float snapMargin) {
        EdgePair pair = this.getEdgePair();
        Edge first = pair.first;
        Edge second = pair.second;
        // The null checks cover handlers built with only one edge, such as the single-edge
        // subclasses.
        if (first != null) {
            first.adjustCoordinate(x, y, imageRect, snapMargin, 1.0F);
        }

        if (second != null) {
            second.adjustCoordinate(x, y, imageRect, snapMargin, 1.0F);
        }

    }

    public EdgePair getEdgePair() {
        return this.edgePair;
    }
}
