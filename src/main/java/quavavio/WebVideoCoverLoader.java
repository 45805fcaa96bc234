/*
 * Gives Glide a new WebVideoCoverFetcher for each TagParams model and ignores the requested width
 * and height.
 */
package quavavio;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import params.TagParams;

public class WebVideoCoverLoader implements ModelLoader<TagParams, InputStream> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(TagParams cameraTemp, int x, int y) {
        return new WebVideoCoverFetcher(cameraTemp);
    }
}
