/*
 * Decompresses a gzip byte array entirely into memory through ConfigUtils.readAllBytes, returning
 * null for null input and closing the stream in every case.
 */
package app.remoteconfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipDecodeInterceptor {

	public static byte[] gunzip(byte[] bytes) throws IOException {
		GZIPInputStream gzipInputStream = null;
		if (bytes == null) {
			return null;
		}
		try {
			// The constructor reads the gzip header, so non-gzip input throws an IOException here.
			gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
			return ConfigUtils.readAllBytes(gzipInputStream);
		} finally {
			ConfigUtils.closeQuietly(gzipInputStream);
		}
	}
	
}
