/*
 * Shows a list of sticker images and reports taps on them. setStickers replaces the adapter's own
 * copy of the items and refreshes the view. getView inflates a row once, keeps a StickerViewHolder
 * in the row's tag, and rebinds that holder for each position. Binding loads the sticker URL into
 * the row's image, reports each load outcome to ResourceErrorReporter, and installs a click
 * handler that passes the sticker to the listener given at construction.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.Target;
import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.image_edit.kit.EditViewIds;
import com.valdanor.kuaituantuan.image_edit.kit.ImageEditLayouts;
import com.valdanor.pinduoduo.glide.GlideUtils;

import imageedit.ResourceErrorReporter;
import model.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class ImageStickerAdapter extends BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * This list belongs to the adapter: setStickers copies the items in, so later changes to the
     * caller's list don't reach the view.
     */
    public final List<StickerItem> stickers = new ArrayList<>();
    public final OnStickerClickListener listener;

    public interface OnStickerClickListener {
        void onStickerClick(@NonNull StickerItem sticker);
    }

    public ImageStickerAdapter(Context context, OnStickerClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * A null list empties the adapter. notifyDataSetChanged makes the view ask getCount and
     * getView again.
     */
    public void setStickers(List<StickerItem> items) {
        stickers.clear();
        if (items != null) {
            stickers.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position is logged and returns null instead of throwing.
        try {
            return stickers.get(position);
        } catch (Throwable e) {
            Logger.e("ImageStickerAdapter", "getItem error:" + Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder;
        // When there is no recycled row yet, one is inflated and its holder is kept in the tag, so
        // a reused row skips the findViewById lookup.
        if (convertView == null) {
            convertView = createItemView();
            holder = new StickerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }
        holder.bind(stickers.get(position));
        return convertView;
    }

    public final View createItemView() {
        // The row is inflated with a null parent, and the list view attaches the returned row
        // itself.
        return LayoutInflater.from(context).inflate(getItemLayoutId(), null);
    }

    public final int getItemLayoutId() {
        return ImageEditLayouts.stickerItem;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(EditViewIds.stickerImage);
        }

        public void bind(StickerItem sticker) {
            // A null sticker returns early, so a recycled row keeps its previous image and click
            // handler.
            if (sticker == null) {
                return;
            }
            // Both outcomes are reported with the sticker URL. The last argument is 1 when the
            // load fails and 0 when the resource is ready.
            GlideUtils.with(context)
                    .load(sticker.getUrl())
                    .listener(new GlideUtils.Listener() {
                        @Override
                        public boolean onException(Exception e, Object model, @Nullable Target target, boolean isFirstResource) {
                            //资源下载失败
                            ResourceErrorReporter.reportResourceError(1, sticker.getUrl(), 1);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, @Nullable Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                            //资源下载成功
                            ResourceErrorReporter.reportResourceError(1, sticker.getUrl(), 0);
                            return false;
                        }
                    }).build().into(image);


            // The handler is set again on every bind, so a reused row reports the sticker it was
            // last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStickerClick(sticker);
                }
            });
        }
    }
}
