/*
 * Extends LocalComponentInfo with four public string fields that describe a shared library: its
 * name, two versions and an md5.
 */
package com.valdanor.pinduoduo.dynamic_so;

import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class SOLocalComponentInfo extends LocalComponentInfo {
    public String soName;
    public String virtualVersion;
    public String compatVersion;
    public String md5;
}
