package quavavio;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;

import java.io.InputStream;

import p5.h_2;
import p5.i_2;
import params.TagParams;

/**
 * b creates a new WebVideoCoverLoader on every call; a does nothing.
 */
public class WebVideoCoverFactory implements i_2<TagParams, InputStream> {

    @Override
    public void a() {
    }

    @Override
    public h_2<TagParams, InputStream> b(Context context, GenericLoaderFactory loaderFactory) {
        return new WebVideoCoverLoader();
    }
}
