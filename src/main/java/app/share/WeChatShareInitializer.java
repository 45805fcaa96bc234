package app.share;

import android.content.Context;

import app.registry.ServiceLocator;

/**
 * 微信分享初始化器
 * 负责微信分享所需的依赖注入初始化
 */
public class WeChatShareInitializer {
    /**
     * 初始化微信分享组件
     *
     * @param shareSender 微信分享发送器实例
     * @param context 应用上下文
     */
    public static void setupShare(WeChatShareSender shareSender, Context context) {
        // 注入WXAPI实例
        WeChatShareSender.setWxApi(shareSender, ServiceLocator.getWxApi());

        // 注入上下文
        WeChatShareSender.attachShareContext(shareSender, context);
    }
}
