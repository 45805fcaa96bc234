/*
 * Implements StreamFileWriter by unzipping the given stream into destFile with ZipUtils2.
 */
package com.valdanor.pinduoduo.effect.foundation;

import app.effect2.StreamFileWriter;
import com.valdanor.kuaituantuan.common.utils.ZipUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ZipImpl implements StreamFileWriter {
    @Override
    public void write(InputStream inputStream, String destFile) throws IOException {
        // IOExceptions pass through unchanged, and any other exception is wrapped in an
        // IOException so callers see only the declared type.
        try {
            ZipUtils2.unzip(new ZipInputStream(inputStream), destFile);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
