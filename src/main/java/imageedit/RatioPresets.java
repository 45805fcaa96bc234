/*
 * Builds a fresh list of crop presets on each call, in a fixed order. Free and original come
 * first, then the fixed ratios 1:1, 3:4, 4:3, 16:9 and 9:16, each given as width divided by
 * height.
 */
package imageedit;

import com.valdanor.kuaituantuan.image_edit.kit.CropSizes;
import com.valdanor.kuaituantuan.image_edit.kit.EditStringIds;

import image.crop.CropKey;

import java.util.ArrayList;
import java.util.List;

public class RatioPresets {

    public static List<CropKey> createRatioPresets() {
        List<CropKey> presets = new ArrayList<>();
        // The first two use the four-argument constructor with CropSizes constants and a last
        // argument of 0 and 1; the rest pass one float, e.g. 3f/4f is 0.75.
        presets.add(new CropKey(EditStringIds.FREE, CropSizes.FREE_SIZE, CropSizes.FREE_SIZE, 0));
        presets.add(new CropKey(EditStringIds.ORIGINAL, CropSizes.ORIGINAL_WIDTH, CropSizes.ORIGINAL_HEIGHT, 1));
        presets.add(new CropKey(EditStringIds.RATIO_1_1, 1.0F));
        presets.add(new CropKey(EditStringIds.RATIO_3_4, 3f / 4f));
        presets.add(new CropKey(EditStringIds.RATIO_4_3, 4f / 3f));
        presets.add(new CropKey(EditStringIds.RATIO_16_9, 16f / 9f));
        presets.add(new CropKey(EditStringIds.RATIO_9_16, 9f / 16f));
        return presets;
    }

}
