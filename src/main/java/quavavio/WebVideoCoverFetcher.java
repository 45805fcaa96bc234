/*
 * Produces Glide's input stream for a video cover. loadData opens the video with
 * MediaMetadataRetriever, takes one frame and returns it as JPEG bytes held in memory. The
 * retriever is kept in a field so that cleanup and cancel can release or close it afterwards.
 * Errors from those calls are logged and reported through LogAspect instead of being thrown.
 */
package quavavio;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import params.TagParams;

public class WebVideoCoverFetcher implements DataFetcher<InputStream> {
    public final TagParams source;
    public MediaMetadataRetriever retriever;

    public WebVideoCoverFetcher(TagParams source) {
        this.source = source;
    }


    @Override
    public void cleanup() {
        try {
            if (retriever != null) {
                retriever.release();
            }
            // Nulling the field makes a repeated cleanup skip the release.
            retriever = null;
        }catch (Throwable e) {
            LogAspect.logError("ktt.WebVideoCoverDataFetcher", "mRetriever release error");
        }
    }

    /**
     * 取视频帧并编码为 JPEG 数据
     * @param productKey 优先级
     * @return 数据
     * @throws Exception 加载异常
     */
    @Override
    public InputStream loadData(Priority productKey) throws Exception {
        retriever = new MediaMetadataRetriever();
        // source.name is the location, and source.params is passed as the second argument, which
        // this overload takes as request headers.
        retriever.setDataSource(source.name, source.params);
        // With no time given, the retriever chooses a representative frame.
        Bitmap bitmap = retriever.getFrameAtTime();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the maximum; the whole encoded image is buffered before the stream is
        // returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    @Override
    public void cancel() {
        try {
            if (retriever != null) {
                retriever.close();
            }
        }catch (Throwable e) {
            LogAspect.logError("ktt.WebVideoCoverDataFetcher", "mRetriever close error");
        }
    }

    @Override
    public String getId() {
        // Glide identifies this data by name alone, so sources that differ only in params get the
        // same id.
        return source.name;
    }
}
