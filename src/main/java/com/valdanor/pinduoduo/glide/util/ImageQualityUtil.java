/*
 * Snaps a requested image quality onto a coarse scale, and uses a configured default for input
 * outside 1 to 100.
 */
package com.valdanor.pinduoduo.glide.util;

import com.valdanor.pinduoduo.glide.config.model.GlideOptimizeParams;

public class ImageQualityUtil {

  /**
   * Read once from GlideOptimizeParams when the class loads, so later config changes do not reach
   * it.
   */
  public static final int DEFAULT_QUALITY = GlideOptimizeParams.getInstance().getDefaultImageQuality();

  public static int adjustQuality(int originQuality, boolean lowJpegQualitySample){
    if((originQuality >= 1) && (originQuality <= 100)) {
      int returnQuality;
      // With the flag set, any quality of 80 or more becomes 70; for example, 95 gives 70 instead
      // of 90.
      if(lowJpegQualitySample && originQuality >= 80){
        return 70;
      }

      // round down to a multiple of ten; anything below 60 becomes 50
      if(originQuality >= 100)
        returnQuality = 100;
      else if(originQuality >= 90)
        returnQuality = 90;
      else if(originQuality >= 80)
        returnQuality = 80;
      else if(originQuality >= 70)
        returnQuality = 70;
      else if(originQuality >= 60)
        returnQuality = 60;
      else
        returnQuality = 50;
      return returnQuality;
    }else{
      // Zero, negative values and values over 100 all fall back to DEFAULT_QUALITY.
      return DEFAULT_QUALITY;
    }
  }

}
