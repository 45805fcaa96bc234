/*
 * Holds the result of locating an Aztec symbol. The parent result carries the sampled bit grid and
 * the corner points. This class adds the compact flag, the number of layers and the number of data
 * blocks, which the decoder needs to read the grid.
 */
package app.aztec;

import com.google.zxing.ResultPoint;
import barcode.BitMatrix;
import barcode.DetectorResult;

public final class AztecDetectorResult extends DetectorResult {

  public final boolean compact;
  public final int layers;
  public final int dataBlocks;

  /**
   * The parameters take dataBlocks before layers, which is the reverse of the field order, so
   * callers must pass the two ints in this order.
   */
  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int dataBlocks,
                             int layers) {
    super(bits, points);
    this.compact = compact;
    this.layers = layers;
    this.dataBlocks = dataBlocks;
  }

  public int getLayers() {
    return layers;
  }

  public int getDataBlocks() {
    return dataBlocks;
  }

  public boolean isCompact() {
    return compact;
  }

}
