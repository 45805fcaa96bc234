/*
 * Captures List<Watermark> as a generic type for Gson deserialization.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import com.google.gson.reflect.TypeToken
import com.valdanor.kuaituantuan.data.service.Watermark

class WatermarkListTypeToken : TypeToken<List<Watermark>>()
