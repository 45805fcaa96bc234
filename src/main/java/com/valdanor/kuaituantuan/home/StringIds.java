package com.valdanor.kuaituantuan.home;

/**
 * Static final ints are inlined into callers; they must match this build's resource ids.
 */
final public class StringIds {
   final static public int stringFirst = 0x7f0f000c;

   final static public int stringSecond = 0x7f0f000d;

   final static public int stringThird = 0x7f0f000e;

}
