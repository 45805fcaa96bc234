package quavavio;

import java.io.InputStream;

import l5.d_2;
import p5.h_2;
import params.TagParams;

public class WebVideoCoverLoader implements h_2<TagParams, InputStream> {

    @Override
    public d_2<InputStream> a(TagParams cameraTemp, int x, int y) {
        return new WebVideoCoverFetcher(cameraTemp);
    }
}
