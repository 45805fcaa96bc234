/*
 * Moves the whole crop box instead of one edge. adjustEdges ignores the ratio and calls snapEdges,
 * which shifts all four shared Edge coordinates so the box centre lands on the touch point, then
 * pulls the box back toward the image rectangle.
 */
package image.crop;

import android.graphics.Rect;

import com.valdanor.pinduoduo.image_crop.crop.Edge;

public class CenterCropHandler extends CropHandler {
    public CenterCropHandler() {
        // There is no start or end edge, so the inherited EdgePair holds two nulls.
        super(null, null);
    }

    @Override
    public void adjustEdges(float x, float y, float ratio, Rect imageRect, float snapMargin) {
        this.snapEdges(x, y, imageRect, snapMargin);
    }

    // 平移整个裁剪框，使其中心落在触点上
    @Override
    public void snapEdges(float x, float y, Rect imageRect, float snapMargin) {
        Edge leftEdge = Edge.LEFT;
        float left = leftEdge.getCoordinate();
        Edge topEdge = Edge.TOP;
        float top = topEdge.getCoordinate();
        Edge rightEdge = Edge.RIGHT;
        float right = rightEdge.getCoordinate();
        Edge bottomEdge = Edge.BOTTOM;
        float bottom = bottomEdge.getCoordinate();
        // Example: left 100, right 300 and x 250 give offsetX 250 - 200 = 50, moving both sides
        // right by 50 so the width stays 200.
        float offsetX = x - (left + right) / 2.0F;
        float offsetY = y - (top + bottom) / 2.0F;
        leftEdge.offset(offsetX);
        topEdge.offset(offsetY);
        rightEdge.offset(offsetX);
        bottomEdge.offset(offsetY);
        // When a side crosses the margin, it snaps to the image and the opposite side is offset by
        // the value snapToRect returns. Only one side per axis is corrected.
        if (leftEdge.isOutsideMargin(imageRect, snapMargin)) {
            rightEdge.offset(leftEdge.snapToRect(imageRect));
        } else if (rightEdge.isOutsideMargin(imageRect, snapMargin)) {
            leftEdge.offset(rightEdge.snapToRect(imageRect));
        }

        if (topEdge.isOutsideMargin(imageRect, snapMargin)) {
            bottomEdge.offset(topEdge.snapToRect(imageRect));
        } else if (bottomEdge.isOutsideMargin(imageRect, snapMargin)) {
            topEdge.offset(bottomEdge.snapToRect(imageRect));
        }

    }
}
