package com.valdanor.kuaituantuan.home;

/**
 * Static final ints are inlined into callers; they must match this build's resource ids.
 */
final public class ThemeAttrIds {
   final static public int themeAttrFirst = 0x7f010033;

   final static public int themeAttrSecond = 0x7f010034;

}
