/*
 * Supplies Glide with WebVideoCoverLoader for TagParams models that load as InputStream; the
 * factory holds no state to release.
 */
package quavavio;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import params.TagParams;

/**
 * build creates a new WebVideoCoverLoader on every call; teardown does nothing.
 */
public class WebVideoCoverFactory implements ModelLoaderFactory<TagParams, InputStream> {

    @Override
    public void teardown() {
    }

    @Override
    public ModelLoader<TagParams, InputStream> build(Context context, GenericLoaderFactory loaderFactory) {
        return new WebVideoCoverLoader();
    }
}
