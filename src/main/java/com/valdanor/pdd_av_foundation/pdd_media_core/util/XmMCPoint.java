/*
 * Mutable 2D float point. Static arithmetic returns a new point, while instance methods change
 * this point in place and return it for chaining; products and quotients are per component. Every
 * divide refuses a divisor whose magnitude is below precision, logs an error and leaves the result
 * equal to the dividend.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.util;

import androidx.annotation.Keep;

import com.valdanor.core.log.Logger;

/**
 * @brief  operator Point
 * @detail implements the method of adding, subtracting, multiplying, dividing, and copying points
 *
 */
@Keep
public class XmMCPoint implements Cloneable {
    public float x;
    public float y;

    /**
     * Shared, non-final threshold: changing it alters the zero check of every divide on every
     * point.
     */
    static float precision = 1e-5f;

    @Override
    public Object clone()
    {
        // Stays null and is returned as such if super.clone throws; otherwise it is a field copy
        // of x and y.
        Object o = null;
        try
        {
            o = (XmMCPoint)super.clone();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Linear blend toward rhs with alpha unclamped: (0,0) mixed with (10,20) at 0.25 becomes
     * (2.5,5); 0 keeps this, 1 copies rhs.
     */
    public XmMCPoint mix(XmMCPoint rhs, float alpha) {
        x = x * (1.f - alpha) + rhs.x * alpha;
        y = y * (1.f - alpha) + rhs.y * alpha;
        return this;
    }

    public static XmMCPoint add(final XmMCPoint a, final XmMCPoint b) {
        return new XmMCPoint(a.x + b.x, a.y + b.y);
    }

    /**
     * Euclidean norm computed in double, then narrowed: length(3,4) is 5.
     */
    public static final float length(final float x, final float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    public final float length() {
        return length(x, y);
    }

    public static final float distance(final XmMCPoint p1, final XmMCPoint p2) {
        return length(p1.x - p2.x, p1.y - p2.y);
    }

    public final float distance(XmMCPoint p) {
        return distance(this, p);
    }

    public static XmMCPoint subtract(final XmMCPoint a, final XmMCPoint b) {
        return new XmMCPoint(a.x - b.x, a.y - b.y);
    }

    public static XmMCPoint multiply(final XmMCPoint a, final XmMCPoint b) {
        return new XmMCPoint(a.x * b.x, a.y * b.y);
    }

    public static XmMCPoint divide(final XmMCPoint a, final XmMCPoint b) {
        // One near-zero component rejects the whole division: a=(6,8) and b=(2,0) return a copy
        // (6,8), not (3,8).
        if((Math.abs(b.x) < precision) || (Math.abs(b.y) < precision)) {
            Logger.e("PDDMCPoint", "Divisor cannot be zero ！！！");
            return new XmMCPoint(a);
        }

        return new XmMCPoint(a.x / b.x, a.y / b.y);
    }

    public void setXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public XmMCPoint add(XmMCPoint other) {
        x += other.x;
        y += other.y;
        return this;
    }

    public XmMCPoint subtract(XmMCPoint other) {
        x -= other.x;
        y -= other.y;
        return this;
    }

    public XmMCPoint multiply(XmMCPoint other) {
        x *= other.x;
        y *= other.y;
        return this;
    }

    public XmMCPoint divide(XmMCPoint other) {
        if(Math.abs(other.x) < precision || Math.abs(other.y) < precision) {
            Logger.e("PDDMCPoint", "Divisor cannot be zero ！！！");
            return this;
        }

        x /= other.x;
        y /= other.y;
        return this;
    }

    public XmMCPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public XmMCPoint(XmMCPoint other) {
        this(other.x, other.y);
    }

    public XmMCPoint(){
        x = 0;
        y = 0;
    }

    /**
     * Adds one scalar to both components: (1,2).add(3) gives (4,5).
     */
    public XmMCPoint add(float value){
        this.x += value;
        this.y += value;
        return this;
    }

    public XmMCPoint multiply(float factor){
        this.x *= factor;
        this.y *= factor;
        return this;
    }

    /**
     * Parameter y is the scalar; this.y is the field it is subtracted from.
     */
    public XmMCPoint subtract(float y){
        this.x -= y;
        this.y -= y;
        return this;
    }

    public XmMCPoint divide(float c_){
        // A scalar of 1e-6 counts as zero, so the point is returned unchanged.
        if(Math.abs(c_) < precision) {
            Logger.e("PDDMCPoint", "Divisor cannot be zero ！！！");
            return this;
        }

        this.x /= c_;
        this.y /= c_;
        return this;
    }
}
