/*
 * Configures a Compressor run: the quality is read from the shared Int ref each time the block
 * runs, the output size is capped at 500 KB and the resolution at 1000×1000.
 */
package com.valdanor.kuaituantuan.talvivex

import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import kotlin.jvm.internal.Ref

internal class CompressImageOut(private val imgQuality: Ref.IntRef) :
    (Compression) -> Unit {
    override fun invoke(compress: Compression) {
        compress.quality(imgQuality.element)
        compress.size(500 * 1024L)
        compress.resolution(1000, 1000)
    }

}
