/*
 * Holds the absolute locations of a model file, its parameter file and its label file, plus the
 * root directory. The four-argument constructor derives each file path from the root. With the
 * no-argument constructor, every path comes from the setters, and setRootPath never recomputes the
 * other three.
 */
package com.valdanor.almighty.ai.model;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * @description： 模型的存储路径
 */
public class ModelPath {

    /**
     * 模型文件的路径
     */
    private String modelPath;

    /**
     * 模型参数文件的路径
     */
    private String paramPath;

    /**
     * 标签文件的路径
     */
    private String labelPath;

    /**
     * 模型的根路径
     */
    private String rootPath;

    public ModelPath() {
    }

    public ModelPath(@NonNull String rootPath, @NonNull String modelName, @NonNull String paramName, @NonNull String labelName) {
        this.rootPath = rootPath;
        // File(root, name).getAbsolutePath() joins name onto root and resolves a relative root
        // against the working directory; root "models/a" with name "m.bin" gives an absolute path
        // ending in models/a/m.bin.
        this.modelPath = new File(this.rootPath, modelName).getAbsolutePath();
        this.paramPath = new File(this.rootPath, paramName).getAbsolutePath();
        this.labelPath = new File(this.rootPath, labelName).getAbsolutePath();
    }

    public String getLabelPath() {
        return labelPath;
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getParamPath() {
        return paramPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setLabelPath(String labelPath) {
        this.labelPath = labelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void setParamPath(String paramPath) {
        this.paramPath = paramPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public String toString() {
        // rootPath is not included in this text.
        return "ModelPath{" +
                "modelPath='" + modelPath + '\'' +
                ", paramPath='" + paramPath + '\'' +
                ", labelPath='" + labelPath + '\'' +
                '}';
    }
}
