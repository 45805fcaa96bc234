/*
 * Declares a class with no members, usable only through its type.
 */
package com.xm.kuaituantuan.groupbuy

class EmptyMarker
