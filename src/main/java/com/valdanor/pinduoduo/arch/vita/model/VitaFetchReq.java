package com.valdanor.pinduoduo.arch.vita.model;

/**
 * Handle of one fetch started through VitaFetchBuilder.fetch().
 */
public class VitaFetchReq {
    public final long createTime = System.currentTimeMillis();
}
