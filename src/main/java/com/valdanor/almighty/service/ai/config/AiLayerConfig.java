/*
 * Plain holder for one input or output layer's settings: layer name, shape, type, converter
 * configs, data type, means and scales. Values arrive only through the setters and leave through
 * the getters, and getLayer is the one accessor that normalizes its value.
 */
package com.valdanor.almighty.service.ai.config;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * 输入/输出 Layer 的参数配置
 */
public class AiLayerConfig {

    /**
     * 图片的layer值
     */
    protected String layer;

    /**
     * 图片的shape
     */
    protected int[] shape;

    /**
     * 图片的type
     */
    protected int type;

    /**
     * 图片的converter配置
     */
    protected AiConverterConfig[] converter;

    protected int dataType;

    /**
     * 图片的means
     */
    protected float[] means;
    protected float[] scales;

    /**
     * Prints layer as stored, so a null name shows as 'null' here while getLayer returns an empty
     * string. Each converter appears through AiConverterConfig.toString, and null arrays print as
     * null.
     */
    @Override
    public String toString() {
        return "AiLayerConfig{" +
                "layer='" + layer + '\'' +
                ", shape=" + Arrays.toString(shape) +
                ", type=" + type +
                ", converter=" + Arrays.toString(converter) +
                ", dataType=" + dataType +
                ", means=" + Arrays.toString(means) +
                ", scales=" + Arrays.toString(scales) +
                '}';
    }

    /**
     * This getter and the other array getters return the stored reference unchanged, which is null
     * when the matching setter was never called.
     */
    public AiConverterConfig[] getConverter() {
        return converter;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * layer 为空时返回空字符串
     *
     * @return non-null
     */
    @NonNull
    public String getLayer() {
        return layer == null ? "" : layer;
    }

    public float[] getMeans() {
        return means;
    }

    public float[] getScales() {
        return scales;
    }

    public int[] getShape() {
        return shape;
    }

    public int getType() {
        return type;
    }

    public void setConverter(AiConverterConfig[] converter) {
        this.converter = converter;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setMeans(float[] means) {
        this.means = means;
    }

    public void setScales(float[] scales) {
        this.scales = scales;
    }

    public void setShape(int[] shape) {
        this.shape = shape;
    }

    public void setType(int type) {
        this.type = type;
    }
}
