package com.valdanor.pinduoduo.glide.util;

import java.util.HashSet;

class ImageTypeParserUtil$1 extends HashSet<Integer> {
  /**
   * Lookup set of brand codes; order and duplicates do not matter.
   */
  public ImageTypeParserUtil$1() {
    // ISO base media file brands as big-endian ints
    this.add(1751476579); // heic
    this.add(1835623985); // mif1
    this.add(1836279345); // msf1
    this.add(1751479928); // hevx
    this.add(1751479907); // hevc
    this.add(1751476600); // heix
  }
}
