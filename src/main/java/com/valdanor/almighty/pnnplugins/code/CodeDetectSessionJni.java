package com.valdanor.almighty.pnnplugins.code;

import com.valdanor.almighty.ai.session.AlmightyCommonSessionJni;

/**
 * pnn命令式API数据回调实现类
 * native实现在cpp中
 */
public class CodeDetectSessionJni extends AlmightyCommonSessionJni {

    /**
     * Each instance registers its own ObjOutputReader under the key "out" while it is being
     * constructed.
     */
    public CodeDetectSessionJni() {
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
     * 输入图像
     *
     * @param imgPtr  输入图片信息Ptr地址
     * @param bytes   图片的bytes信息
     */
    @SuppressWarnings("all")
    public native boolean codeDetectFeedData(long imgPtr, byte[] bytes);
}
