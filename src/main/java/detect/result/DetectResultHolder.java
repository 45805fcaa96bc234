/*
 * Mutable holder with public fields and no logic, grouping a size, a texture id, a kind and a
 * DetectResultData.
 */
package detect.result;

import com.valdanor.algorithm.detect_result_data.DetectResultData;

public class DetectResultHolder {
    public int size;
    public int texId;
    public int kind;
    public DetectResultData data;
}
