package com.valdanor.pinduoduo.effect.foundation;

import app.effect2.StreamFileWriter;
import zip.ZipExtractor;

import java.io.IOException;
import java.io.InputStream;

public class ZipImpl implements StreamFileWriter {
    @Override
    public void write(InputStream inputStream, String destFile) throws IOException {
        ZipExtractor.unzip(inputStream, destFile);
    }
}
