/*
 * Moves two edges at once under a fixed ratio. selectEdges decides which edge follows the touch,
 * and the other is derived from the ratio. If the derived edge leaves the image, it is snapped
 * back and the first edge is recomputed from it.
 */
package image.crop;

import android.graphics.Rect;

import com.valdanor.pinduoduo.image_crop.crop.Edge;

public class DualEdgeHandler extends CropHandler {
    public DualEdgeHandler(Edge startEdge, Edge endEdge) {
        super(startEdge, endEdge);
    }

    @Override
    public void adjustEdges(float x, float y, float ratio, Rect imageRect, float snapMargin) {
        EdgePair pair = this.selectEdges(x, y, ratio);
        Edge primary = pair.first;
        Edge secondary = pair.second;
        primary.adjustCoordinate(x, y, imageRect, snapMargin, ratio);
        secondary.adjustCoordinate(ratio);
        if (secondary.isOutsideMargin(imageRect, snapMargin)) {
            secondary.snapToRect(imageRect);
            primary.adjustCoordinate(ratio);
        }

    }
}
