package app.remoteconfig;

import app.functional.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import okhttp3.e0_2;
import okhttp3.x_2;

public class GzipDecodeInterceptor implements x_2 {

	public static byte[] gunzip(byte[] bytes) throws IOException {
		GZIPInputStream gzipInputStream = null;
		if (bytes == null) {
			return null;
		}
		try {
			gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
			return ConfigUtils.readAllBytes(gzipInputStream);
		} finally {
			StreamUtils.closeQuietly(gzipInputStream);
		}
	}
	
}
