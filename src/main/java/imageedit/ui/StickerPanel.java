/*
 * Shows stickers in a grid and passes the tapped one to a listener. An experiment flag, read once
 * per instance, picks the data source. When the flag is off, init loads stickers from
 * StickerRepository at once; when it is on, nothing loads until loadStickers or reload is called.
 */
package imageedit.ui;

import adapters.ImageStickerAdapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.valdanor.core.ab.AbTest;
import com.valdanor.kuaituantuan.image_edit.kit.EditViewIds;

import imageedit.StickerRepository;
import model.StickerItem;

import java.util.List;

public class StickerPanel {

    public Context context;
    public FrameLayout emptyView;
    public ImageStickerAdapter adapter;

    public OnStickerSelectedListener listener;

    public List<StickerItem> stickers;
    public final boolean isRemoteDataSource = AbTest.instance().isFlowControl("ab_video_edit_sticker_data_source_5320", true);

    public interface OnStickerSelectedListener {
        void onStickerSelected(@NonNull StickerItem stickerItem);
    }

    /**
     * A tap is dropped when no listener is set.
     */
    private void notifySelected(StickerItem stickerItem) {
        if (listener != null) {
            listener.onStickerSelected(stickerItem);
        }
    }

    public void init(Context context, View root, OnStickerSelectedListener listener) {
        this.context = context;

        GridView gridView = (GridView) root.findViewById(EditViewIds.sticker_grid);
        emptyView = (FrameLayout) root.findViewById(EditViewIds.sticker_empty_view);

        this.listener = listener;

        adapter = new ImageStickerAdapter(context, this::notifySelected);
        gridView.setAdapter(adapter);

        // With the remote source, the list stays null until a later load.
        if (!isRemoteDataSource) {
            loadStickers();
        }

    }

    /**
     * Needs the context and adapter set by init.
     */
    public final void loadStickers() {
        stickers = StickerRepository.loadStickers(context);
        adapter.setStickers(stickers);
    }

    public boolean hasStickers() {
        // False before any load and when the loaded list is empty.
        return stickers != null && stickers.size() > 0;
    }

    public void reload() {
        loadStickers();
    }

    public void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }
}
