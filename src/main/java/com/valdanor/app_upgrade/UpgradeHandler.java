package com.valdanor.app_upgrade;

import androidx.annotation.Nullable;

import com.valdanor.app_upgrade.bean.AppUpgradeInfo;

import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * 升级弹窗代理类<br/>
 * 用于定制自己的升级弹窗及升级逻辑
 */
@ApiAllPublic
public interface UpgradeHandler {

    /**
     * 自定义版本升级<br/>
     * @param PopupType 弹窗类型<br/>
     * @param upgradeInfo 升级信息<br/>
     * @param map 错误码等信息
     * @return True：接管弹窗<br/>
     *         False：需SDK接管<br/>
     */
    boolean handleUpgrade(final int PopupType, @Nullable final AppUpgradeInfo upgradeInfo, @Nullable final Map<String, String> map);

}
