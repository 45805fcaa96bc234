package com.valdanor.kuaituantuan.web.ant

/**
 * 数据包装类
 */
class DataWrapper<T>(val data: T,
                     val type: Int)
