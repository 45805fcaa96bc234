/*
 * Drags one edge under a fixed ratio. That edge follows the touch, and then top and bottom move
 * equally in opposite directions so the height equals the width divided by the ratio. A side
 * leaving the image is snapped back, the other side is offset by the negative of snapToRect's
 * result, and the dragged edge is recomputed from the ratio.
 */
package image.crop;

import android.graphics.Rect;

import com.valdanor.pinduoduo.image_crop.crop.Edge;

/**
 * 裁剪竖向edge
 */
public class VerticalEdgeHandler extends CropHandler {
    public Edge edge;

    public VerticalEdgeHandler(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    @Override
    public void adjustEdges(float startX, float startY, float ratio, Rect imageRect, float snapMargin) {
        edge.adjustCoordinate(startX, startY, imageRect, snapMargin, ratio);
        float left = Edge.LEFT.getCoordinate();
        Edge topEdge = Edge.TOP;
        float top = topEdge.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        Edge bottomEdge = Edge.BOTTOM;
        float bottom = bottomEdge.getCoordinate();
        // Example: left 0, right 300 and ratio 1.5 give a target height of 200. With top 20 and
        // bottom 170 the offset is (200 - 150) / 2 = 25, so the sides move to -5 and 195.
        float offset = (CropMath.scaleFactor(left, right, ratio) - (bottom - top)) / 2.0F;
        topEdge.setCoordinate(top - offset);
        bottomEdge.setCoordinate(bottom + offset);
        // The correction runs only when isNewRectangleOutOfBounds reports false for that side.
        if (topEdge.isOutsideMargin(imageRect, snapMargin) && !this.edge.isNewRectangleOutOfBounds(topEdge, imageRect, ratio)) {
            bottomEdge.offset(-topEdge.snapToRect(imageRect));
            this.edge.adjustCoordinate(ratio);
        }

        if (bottomEdge.isOutsideMargin(imageRect, snapMargin) && !this.edge.isNewRectangleOutOfBounds(bottomEdge, imageRect, ratio)) {
            topEdge.offset(-bottomEdge.snapToRect(imageRect));
            this.edge.adjustCoordinate(ratio);
        }

    }
}
