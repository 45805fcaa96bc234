/*
 * Stand-in for com.hyy.highlightpro.shape.HighlightShape of the HighlightPro guide-overlay
 * library, which no registry serves: the shape a highlight may carry; the stand-in overlay
 * draws no cut-out, so no shape member is used.
 */
package com.hyy.highlightpro.shape

abstract class HighlightShape
