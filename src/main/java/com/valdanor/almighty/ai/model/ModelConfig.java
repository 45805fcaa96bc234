/*
 * Holds the configuration of one AI model as plain mutable state. It covers identity and version
 * fields, the process the model should run in, and its input and output layer descriptions. It
 * also holds four optional converter groups applied before and after the input and output stages,
 * an extension parameter string, and per-file checksum and length maps. Nothing is validated or
 * defaulted except lite, which starts as true. Arrays and maps are stored and returned by
 * reference, so changes made through a returned array or map change this config.
 */
package com.valdanor.almighty.ai.model;

import androidx.annotation.Nullable;

import com.valdanor.almighty.service.ai.config.AiConverterConfig;
import com.valdanor.almighty.service.ai.config.AiLayerConfig;

import java.util.Arrays;
import java.util.Map;

/**
 * @description： Ai模型配置
 */
public class ModelConfig {

    //模型运行在当前进程
    public static final int PROCESS_CURRENT = 0;
    //模型运行在框架進程
    public static final int PROCESS_FRAMEWORK = 1;

    /**
     * 模型名字
     */
    private String id;
    /**
     * 模型類型
     */
    private int type;
    /**
     * 资源包中识别的类型
     */
    private int modelType;
    /**
     * 版本号
     */
    private int version;
    /**
     * 时间戳
     */
    private long timestamp;
    /**
     * 模型运行的进程:0-当前进程，1-框架进程。
     */
    private int runProcess;
    /**
     * 模型是否lite
     */
    private boolean lite = true;
    /**
     * 模型的输入层配置
     */
    private AiLayerConfig[] input;
    /**
     * 模型的输出层配置
     */
    private AiLayerConfig[] output;
    /**
     * 前处理转换配置项
     */
    private AiConverterConfig[] inputPreconverter;
    /**
     * 后处理转换配置项
     */
    private AiConverterConfig[] inputPostconverter;
    /**
     * 前处理转换配置项
     */
    private AiConverterConfig[] outputPreconverter;
    /**
     * 后处理转换配置项
     */
    private AiConverterConfig[] outputPostconverter;
    /**
     * 拓展参数
     */
    private String param;
    /**
     * 模型各个文件的md5
     */
    private Map<String, String> md5;
    /**
     * 模型的各个文件的长度信息
     */
    private Map<String, Integer> length;

    @Override
    public String toString() {
        // Arrays.toString prints each array element by element and prints null for an array never
        // set, so a config without output converters shows outputPostconverter=null; the two maps
        // use their own toString.
        return "ModelConfig{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", modelType=" + modelType +
                ", version=" + version +
                ", timestamp=" + timestamp +
                ", runProcess=" + runProcess +
                ", lite=" + lite +
                ", input=" + Arrays.toString(input) +
                ", output=" + Arrays.toString(output) +
                ", inputPreconverter=" + Arrays.toString(inputPreconverter) +
                ", inputPostconverter=" + Arrays.toString(inputPostconverter) +
                ", outputPreconverter=" + Arrays.toString(outputPreconverter) +
                ", outputPostconverter=" + Arrays.toString(outputPostconverter) +
                ", param=" + param +
                ", md5=" + md5 +
                ", length=" + length +
                '}';
    }

    public String getId() {
        return id;
    }

    //模型输入设定
    public AiLayerConfig[] getInput() {
        // Returns the stored array itself, so writing into it changes what every other reader of
        // this config sees.
        return input;
    }

    //模型后处理转换设定
    @Nullable
    public AiConverterConfig[] getInputPostconverter() {
        // Null when no input post-conversion is configured, since the field has no default;
        // callers must check before iterating.
        return inputPostconverter;
    }

    //模型前处理转换设定
    @Nullable
    public AiConverterConfig[] getInputPreconverter() {
        return inputPreconverter;
    }

    /**
     * No default is assigned, so this is null until setLength is called.
     */
    public Map<String, Integer> getLength() {
        return length;
    }

    public Map<String, String> getMd5() {
        return md5;
    }

    public int getModelType() {
        return modelType;
    }

    //模型输出设定
    public AiLayerConfig[] getOutput() {
        return output;
    }

    //模型后处理转换设定
    @Nullable
    public AiConverterConfig[] getOutputPostconverter() {
        return outputPostconverter;
    }

    //模型前处理转换设定
    @Nullable
    public AiConverterConfig[] getOutputPreconverter() {
        return outputPreconverter;
    }

    public String getParam() {
        return param;
    }

    /**
     * 0 matches PROCESS_CURRENT and 1 matches PROCESS_FRAMEWORK; setRunProcess stores any int
     * without checking it against these two.
     */
    public int getRunProcess() {
        return runProcess;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    /**
     * True until setLite(false) is called, because of the field initialiser.
     */
    public boolean isLite() {
        return lite;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later edits the caller makes to
     * that array show through here.
     */
    public void setInput(AiLayerConfig[] input) {
        this.input = input;
    }

    public void setInputPostconverter(AiConverterConfig[] inputPostConverter) {
        this.inputPostconverter = inputPostConverter;
    }

    public void setInputPreconverter(AiConverterConfig[] inputPreConverter) {
        this.inputPreconverter = inputPreConverter;
    }

    public void setLength(Map<String, Integer> length) {
        this.length = length;
    }

    public void setLite(boolean lite) {
        this.lite = lite;
    }

    public void setMd5(Map<String, String> md5) {
        this.md5 = md5;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setOutput(AiLayerConfig[] output) {
        this.output = output;
    }

    public void setOutputPostconverter(AiConverterConfig[] outputPostConverter) {
        this.outputPostconverter = outputPostConverter;
    }

    public void setOutputPreconverter(AiConverterConfig[] outputPreConverter) {
        this.outputPreconverter = outputPreConverter;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setRunProcess(int runProcess) {
        this.runProcess = runProcess;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
