/*
 * Color resource ids held as compile-time int constants, inlined into their callers.
 */
package com.valdanor.kuaituantuan.home;

final public class ColorIds {
   final static public int colorFirst = 0x7f0601a3;

   final static public int colorSecond = 0x7f0601e1;

   final static public int colorThird = 0x7f0601e8;

}
