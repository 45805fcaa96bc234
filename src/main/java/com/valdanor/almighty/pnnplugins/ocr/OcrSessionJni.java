package com.valdanor.almighty.pnnplugins.ocr;

import com.valdanor.almighty.ai.session.AlmightyCommonSessionJni;

/**
 * pnn命令式API数据回调实现类
 * native实现在cpp中
 */
public class OcrSessionJni extends AlmightyCommonSessionJni {

    /**
     * Uses the same "out" key as CodeDetectSessionJni, but with this package's ObjOutputReader.
     */
    public OcrSessionJni() {
        putCallback("out", new ObjOutputReader());
    }

    /**
     * 注册图片信息,一般初始化时调用
     *
     * @param builderJsonStr json格式数据的字符串
     */
    @SuppressWarnings("all")
    public native boolean onRegister(String builderJsonStr);

    /**
     * 给模型读取的Config赋值
     */
    @SuppressWarnings("all")
    private native void setConfig(long imgPtr, int eMediaType, String configName, float config);

    /**
     * 读取模型的Config
     */
    @SuppressWarnings("all")
    private native String getConfig(long imgPtr, String configName);

    /**
     * 转换为 RGBA 字节数组
     *
     * @param imgPtr   图片Ptr地址
     * @param frameCount   图片的FrameCount
     * @param frameId   图片的FrameId
     * @param w   图像宽度
     * @param h   图像高度
     */
    @SuppressWarnings("all")
    public native byte[] toRgba(long imgPtr, byte[] byte_array, int frameCount, int frameId, int w, int h);

    /**
     * 自定义截图范围的比例
     */
    @SuppressWarnings("all")
    private native boolean setCropRatio(long imgPtr, float cropRatio);

    /**
     * Takes the same native image address as the other per-image calls.
     */
    @SuppressWarnings("all")
    private native boolean setMediaType(long imgPtr, int mediaType);

    /**
     * 获取输入图片内容
     * @param imgListType  输入图片列表类型
     */
    @SuppressWarnings("all")
    private native byte[][] getOcrImages(long imgPtr, int imgListType);

    /**
     * 输入图像
     *
     * @param imgPtr  输入图片信息Ptr地址
     * @param bytes   图片的bytes信息
     */
    @SuppressWarnings("all")
    private native boolean feedOcrDetectData(long imgPtr, byte[] bytes);
}
