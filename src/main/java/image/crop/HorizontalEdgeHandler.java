/*
 * Drags one edge under a fixed ratio. That edge follows the touch, and then the left and right
 * edges move equally in opposite directions so the width equals the height times the ratio. A side
 * that leaves the image is snapped back, the other side is offset by the negative of snapToRect's
 * result, and the dragged edge is recomputed from the ratio.
 */
package image.crop;

import android.graphics.Rect;

import com.valdanor.pinduoduo.image_crop.crop.Edge;

/**
 *
 * 横向裁剪
 *
 */
public class HorizontalEdgeHandler extends CropHandler {
    public Edge edge;

    public HorizontalEdgeHandler(Edge edge) {
        super(edge, null);
        this.edge = edge;
    }

    @Override
    public void adjustEdges(float startX, float startY, float ratio, Rect imageRect, float snapMargin) {
        this.edge.adjustCoordinate(startX, startY, imageRect, snapMargin, ratio);
        Edge leftEdge = Edge.LEFT;
        float left = leftEdge.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        Edge rightEdge = Edge.RIGHT;
        float startRight = rightEdge.getCoordinate();
        // 调整左右边距
        // scaleDelta: 按比例由裁剪高度算出的目标宽度
        // offset: 左右两边各需扩展的距离
        float offset = (CropMath.scaleDelta(top, Edge.BOTTOM.getCoordinate(), ratio) - (startRight - left)) / 2.0F;
        leftEdge.setCoordinate(left - offset);
        rightEdge.setCoordinate(startRight + offset);
        // 边界位移裁剪
        if (leftEdge.isOutsideMargin(imageRect, snapMargin) && !this.edge.isNewRectangleOutOfBounds(leftEdge, imageRect, ratio)) {
            rightEdge.offset(-leftEdge.snapToRect(imageRect));
            this.edge.adjustCoordinate(ratio);
        }

        if (rightEdge.isOutsideMargin(imageRect, snapMargin) && !this.edge.isNewRectangleOutOfBounds(rightEdge, imageRect, ratio)) {
            leftEdge.offset(-rightEdge.snapToRect(imageRect));
            this.edge.adjustCoordinate(ratio);
        }

    }
}
