/*
 * Mutable pair of edges; CropHandler reuses one instance and overwrites both fields on each
 * selectEdges call.
 */
package image.crop;

import com.valdanor.pinduoduo.image_crop.crop.Edge;

public class EdgePair {
    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
