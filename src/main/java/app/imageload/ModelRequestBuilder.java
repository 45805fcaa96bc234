/*
 * Builds typed Glide requests for a model whose data is fetched by a ModelLoader, using identity
 * transcoding so the decoded resource is also the delivered type. Each constructor obtains a
 * LoadProvider from buildProvider, which pairs the model loader with a Glide data provider for the
 * data and resource classes. The overridden setters only narrow the return type so that call
 * chains keep this subclass. downloadOnlyBuilder derives a second request that decodes the same
 * data into a File and marks the image info as download-only. It then configures that request
 * through requestFactory with low priority and source disk caching, and downloadFile and
 * downloadInto both go through it.
 */
package app.imageload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.manager.g_2;
import com.bumptech.glide.manager.n_2;
import com.bumptech.glide.request.a_2;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import app.transcode.IdentityTranscoder;
import app.transcode.ResourceTranscoder;
import image.cache.CacheConfig;
import app.imageinfo.ImageInfo2;
import model.ModelLoader;
import provider.DataProvider;
import provider.FixedProvider;
import provider.LoadProvider;

public class ModelRequestBuilder<ModelType, DataType, ResourceType> extends IrisContextHolder<ModelType, DataType, ResourceType, ResourceType> {
    public final Class<ResourceType> resourceClass;
    public final ModelLoader<ModelType, DataType> modelLoader;
    public final Class<DataType> dataClass;
    public final RequestFactory requestFactory;

    public ModelRequestBuilder(Class<ResourceType> resourceClass,
                        IrisContextHolder<ModelType, ?, ?, ?> other,
                        ModelLoader<ModelType, DataType> modelLoader,
                        Class<DataType> dataClass,
                        Class<ResourceType> transcodeClass,
                        RequestFactory requestFactory) {
        // Glide comes from the other holder, and the field below stores transcodeClass, not the
        // resourceClass passed to super.
        super(buildProvider(other.glide, modelLoader, dataClass, transcodeClass, IdentityTranscoder.<ResourceType>getIdentity()), resourceClass, other);
        this.resourceClass = transcodeClass;
        this.modelLoader = modelLoader;
        this.dataClass = dataClass;
        this.requestFactory = requestFactory;
    }

    /**
     * Glide supplies the data provider for the dataClass to resourceClass step, and FixedProvider
     * bundles it with the model loader and transcoder into one LoadProvider.
     */
    public static <A, T, Z, R> LoadProvider<A, T, Z, R> buildProvider(Glide glide, ModelLoader<A, T> modelLoader, Class<T> dataClass,
                                                               Class<Z> resourceClass, ResourceTranscoder<Z, R> transcoder) {
        DataProvider<T, Z> dataProvider = glide.buildDataProvider(dataClass, resourceClass);
        return new FixedProvider<A, T, Z, R>(modelLoader, transcoder, dataProvider);
    }

    public ModelRequestBuilder(Context context,
                        Glide glide,
                        Class<ModelType> modelType,
                        ModelLoader<ModelType, DataType> modelLoader,
                        Class<DataType> dataClass,
                        Class<ResourceType> resourceType,
                        n_2 requestTracker,
                        g_2 lifecycle,
                        RequestFactory requestFactory) {
        // Unlike the first constructor, this one starts from raw context, tracker and lifecycle,
        // not from an existing holder.
        super(context,
                modelType,
                buildProvider(glide, modelLoader, dataClass, resourceType, IdentityTranscoder.<ResourceType>getIdentity()),
                resourceType,
                glide,
                requestTracker,
                lifecycle);
        this.resourceClass = resourceType;
        this.modelLoader = modelLoader;
        this.dataClass = dataClass;
        this.requestFactory = requestFactory;
    }

    @NonNull
    @Override
    public ModelRequestBuilder<ModelType, DataType, ResourceType> setImageInfo(@NonNull ImageInfo2 imageInfo2) {
        // The parent does the work; returning this keeps the ModelRequestBuilder type for chained
        // calls.
        super.setImageInfo(imageInfo2);
        return this;
    }

    @NonNull
    @Override
    public ModelRequestBuilder<ModelType, DataType, ResourceType> setCacheConfig(@NonNull CacheConfig cacheConfig) {
        super.setCacheConfig(cacheConfig);
        return this;
    }

    /**
     * Builds a fresh download-only request per call and submits it for the given model and size,
     * returning the handle that submit produces.
     */
    public a_2<File> downloadFile(@Nullable ImageInfo2 img, int width, int height) {
        return downloadOnlyBuilder().submit(img, width, height);
    }

    @NonNull
    public <Y extends Target<File>> Y downloadInto(@NonNull Y target) {
        // Also builds a fresh download-only request, so each target gets its own low-priority File
        // request.
        return downloadOnlyBuilder().into(target, true);
    }


    @NonNull
    public final IrisContextHolder<ModelType, DataType, File, File> downloadOnlyBuilder() {

        ResourceTranscoder<File, File> transcoder = IdentityTranscoder.getIdentity();
        // Asking Glide for File as the resource class is what makes the derived request yield a
        // File for the data instead of a decoded image.
        DataProvider<DataType, File> dataProvider = glide.buildDataProvider(dataClass, File.class);
        @SuppressWarnings("unchecked")
        LoadProvider<ModelType, DataType, File, File> transcodeFactory = new FixedProvider<>(modelLoader, transcoder, dataProvider);

        // Sets downloadOnly on the object getImageInfo returns, and the same object is then passed
        // to the new request; when it is null, both steps just receive null.
        ImageInfo2 imageInfo = getImageInfo();
        if (imageInfo != null) {
            imageInfo.downloadOnly = true;
        }

        // Takes transcodeFactory and File.class as its own, with this builder as the holder it is
        // built from.
        IrisContextHolder<ModelType, DataType, File, File> other = new IrisContextHolder<>(transcodeFactory, File.class, this);

        // Download-only request that reuses this builder's cache config and image info
        return requestFactory.build(other)
                .setPriority(Priority.LOW)
                .setCacheConfig(getCacheConfig())
                .setImageInfo(imageInfo)
                .setDiskCacheStrategy(DiskCacheStrategy.SOURCE)
                .setDownloadOnly(true);
    }
}
