/*
 * Glide Transformation that returns its input resource unchanged and only supplies a fixed id, so
 * a load can carry an id without altering the resource.
 */
package idtransform;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

/**
 * 仅仅使用id字段, 用在如不需要做其他转换的资源Load时
 */
public class IdTransformation implements Transformation {

    public final String id;

    public IdTransformation(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Resource transform(Resource input, int outputWidth, int outputHeight) {
        return input;
    }
}
