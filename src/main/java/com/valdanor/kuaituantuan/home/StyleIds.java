package com.valdanor.kuaituantuan.home;

/**
 * Static final ints are inlined into callers; they must match this build's resource ids.
 */
final public class StyleIds {
   final static public int styleFirst = 0x7f13036a;

   final static public int styleSecond = 0x7f13036b;

}
