package com.valdanor.im.chatapi

/**
 * 客服会话数量
 */
class CustomerConvData(val convCount: Int)
