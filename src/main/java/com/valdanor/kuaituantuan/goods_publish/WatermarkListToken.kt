/*
 * A Gson type token capturing the nullable List<Watermark> type at runtime.
 */
package com.valdanor.kuaituantuan.goods_publish

import com.google.gson.reflect.TypeToken
import com.valdanor.kuaituantuan.data.service.Watermark

class WatermarkListToken : TypeToken<List<Watermark>?>()
