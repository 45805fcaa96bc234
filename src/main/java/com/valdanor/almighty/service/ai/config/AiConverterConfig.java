/*
 * Plain holder for one converter's id, output shape and output data type, with getters, setters
 * and a readable toString.
 */
package com.valdanor.almighty.service.ai.config;

import java.util.Arrays;

public class AiConverterConfig {

    /**
     * Converter的ID
     */
    protected String id;

    /**
     * Converter输出的Shape
     */
    protected int[] shape;

    /**
     * Converter输出的数据类型
     */
    protected int type;

    @Override
    public String toString() {
        return "AiConverterConfig{" +
                "id='" + id + '\'' +
                ", shape=" + Arrays.toString(shape) +
                ", type=" + type +
                '}';
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored array itself, so changes to it alter this config; setShape likewise keeps
     * the caller's array.
     */
    public int[] getShape() {
        return shape;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShape(int[] shape) {
        this.shape = shape;
    }

    public void setType(int type) {
        this.type = type;
    }
}
