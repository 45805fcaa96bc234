/*
 * Drawable resource ids held as compile-time int constants.
 */
package com.valdanor.kuaituantuan.home;

final public class DrawableIds {
   final static public int drawableFirst = 0x7f08024b;

   final static public int drawableSecond = 0x7f080257;

}
