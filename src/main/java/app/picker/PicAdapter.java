/*
 * RecyclerView adapter for a grid of PicItem thumbnails, each with a checkbox, an order label, a
 * badge, an icon and a frame overlay. Images load through GlideUtils, bound to the fragment when
 * one is given and otherwise to the context. Every image view that is created is recorded in
 * boundViews so that its loads can be cleared later. onBindViewHolder chooses how to show
 * selection from sceneType, and in UNIFORM_SHARE a video in the first slot gets special handling.
 * onClick only reports taps to the PicItemListener, so callers update items, selectedCount and
 * maxCount themselves and then rebind.
 */
package app.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.ktt.share.model.PicItem;
import com.valdanor.im.base.UiHandler;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.ColorIds;
import com.valdanor.pinduoduo.tiny.share.DrawableIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.constant.ItemsViewName;
import com.valdanor.pinduoduo.tiny.share.constant.PicSceneType;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表
 */
public class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * 图片点击事件回调
     */
    public interface PicItemListener {
        /**
         * The view is the tapped container or checkbox, itemsViewName is ITEMVIEW or CHECKBOX to
         * match, and position is the tag that was set during bind.
         */
        void onItemAction(View view, ItemsViewName itemsViewName, int position);
    }

    public final Fragment fragment;
    public final Context context;
    public final int spanCount = 1;
    /**
     * The constructors replace this initial list, and a null list is counted as empty by
     * getItemCount.
     */
    public List<PicItem> items = new ArrayList<>();
    public PicItemListener listener;
    /**
     * With this default the limit never dims unchecked items. Once selectedCount reaches maxCount,
     * unchecked items get the disabled frame; for example, with maxCount 9 and selectedCount 9 the
     * test 9 > 9 is false.
     */
    public int maxCount = Integer.MAX_VALUE;
    public int selectedCount = 0;
    /**
     * Only UNIFORM_SHARE and POSTER_SPLICE set the checkbox, label, badge, icon and frame; any
     * other value sets only the image and the tags.
     */
    public PicSceneType sceneType;

    /**
     * Finds each child view once. The container and the checkbox share the adapter as their click
     * listener, so onClick tells them apart by view id.
     */
    public class PicViewHolder extends RecyclerView.ViewHolder {

        public final FrameLayout frame;
        public final RelativeLayout container;
        public final RoundImageView image;
        public final CheckBox checkBox;
        public final TextView label;
        public final ImageView badge;
        public final ImageView icon;

        public PicViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(ShareViewIds.picFrame);
            container = itemView.findViewById(ShareViewIds.picContainer);
            container.setOnClickListener(PicAdapter.this);
            image = itemView.findViewById(ShareViewIds.picImage);
            icon = itemView.findViewById(ShareViewIds.picIcon);
            checkBox = itemView.findViewById(ShareViewIds.picCheckBox);
            checkBox.setOnClickListener(PicAdapter.this);
            label = itemView.findViewById(ShareViewIds.picLabel);
            badge = itemView.findViewById(ShareViewIds.picBadge);
        }
    }

    /**
     * 绑定View
     */
    public List<View> boundViews = new ArrayList<>();

    /**
     * Clears Glide loads on every image view that onCreateViewHolder has created; nothing in this
     * class removes entries from boundViews.
     */
    private void clearBoundViews() {
        for (View view : boundViews) {
            GlideUtils.clear(view);
        }
    }

    /**
     * 在UI线程执行
     */
    public void clearBoundViewsAsync() {
        // Hands clearBoundViews to UiHandler instead of running it on the caller's stack.
        UiHandler.run(this::clearBoundViews);
    }

    /**
     * requireContext throws if the fragment is not attached. photos is kept by reference, so later
     * edits to that list appear after the adapter is notified.
     */
    public PicAdapter(Fragment fragment, List<PicItem> photos, PicSceneType sceneType) {
        this.fragment = fragment;
        this.context = fragment.requireContext();
        items = photos;
        this.sceneType = sceneType;
    }

    /**
     * With no fragment, onBindViewHolder loads images through this context.
     */
    public PicAdapter(Context context, List<PicItem> photos, PicSceneType sceneType) {
        this.fragment = null;
        this.context = context;
        items = photos;
        this.sceneType = sceneType;
    }

    /**
     * 设置最大选择数
     */
    public void setMaxCount(int max) {
        // Does not notify the adapter, so the new limit applies only to rows bound afterwards.
        maxCount = max;
    }

    /**
     * 设置选择数量
     */
    public void setSelectedCount(int selected) {
        // The count is supplied by the caller and is only compared against maxCount when frames
        // are chosen.
        selectedCount = selected;
    }

    /**
     * 页面交互回调Listener
     */
    public void setListener(PicItemListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // Returns items.size(), or 0 when items is null.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, and onCreateViewHolder ignores viewType.
        return 1;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any other holder type is left untouched.
        if (!(holder instanceof PicViewHolder)) {
            return;
        }
        PicViewHolder photoHolder = (PicViewHolder) holder;
        PicItem item = items.get(position);
        // TextUtils.isEmpty treats null as empty, so an item with no local path takes the
        // placeholder branch.
        if (!TextUtils.isEmpty(item.getLocalPath())) {
            if (fragment != null) {
                GlideUtils.with(fragment)
                        .load(item.getLocalPath())
                        .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                        .into(photoHolder.image);
            } else {
                GlideUtils.with(context)
                        .load(item.getLocalPath())
                        .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                        .into(photoHolder.image);
            }
        } else {
            // Cancels any load from the recycled view's earlier item so that it can't later
            // replace the placeholder.
            GlideUtils.clear(photoHolder.image);
            photoHolder.image.setImageResource(ColorIds.picPlaceholder);
        }
        // The tags hold the position at bind time, and onClick reads them back; they go stale if
        // items shift without a rebind.
        photoHolder.checkBox.setTag(position);
        photoHolder.container.setTag(position);

        if (sceneType == PicSceneType.UNIFORM_SHARE) {
            int orderIndex = item.getSortOrder();
            // The badge shows only for cover items. A sort order of 0 or 1 picks its drawable and
            // -1 hides it; any other value keeps the visibility set here and whatever drawable the
            // view already had.
            photoHolder.badge.setVisibility(item.isCover() ? View.VISIBLE : View.GONE);
            switch (orderIndex) {
                case 0:
                    photoHolder.badge.setImageResource(DrawableIds.sortOrderZeroBadge);
                    break;
                case 1:
                    photoHolder.badge.setImageResource(DrawableIds.sortOrderOneBadge);
                    break;
                case -1:
                    photoHolder.badge.setVisibility(View.GONE);
                    break;
            }
            // When the first item is a video, checking the video and checking photos are shown as
            // exclusive of each other. mCurrentCover is the video's checked state.
            if (items.get(0).isVideo()) {
                boolean mCurrentCover = items.get(0).isChecked();
                // The icon ends up visible only at position 0, because every later branch hides it
                // on other rows.
                if (position == 0) {
                    photoHolder.icon.setVisibility(View.VISIBLE);
                }

                // whether any item after the first one is checked
                boolean check = false;
                // The scan runs only while the video is unchecked. For example, [video unchecked,
                // photo checked, photo] gives check = true, and a checked video leaves check
                // false.
                if (!mCurrentCover) {
                    for (int i = 1; i < items.size(); i++) {
                        if (items.get(i).isChecked()) {
                            check = true;
                            break;
                        }
                    }
                }

                // Photos are selected, so the video is shown unchecked and unlabelled with the
                // disabled frame.
                if (check) {
                    if (position == 0) {
                        photoHolder.checkBox.setChecked(false);
                        photoHolder.label.setVisibility(View.GONE);
                        photoHolder.label.setText("");
                        ColorDrawable frameColor = new ColorDrawable(ResourceUtils.getColor(ColorIds.frameDisabled));
                        photoHolder.frame.setForeground(frameColor);
                    } else {
                        photoHolder.icon.setVisibility(View.GONE);
                        // A photo counts as selected only when getPosition() > 0 and isChecked()
                        // are both true, and its label shows getPosition() as its order number.
                        if (item.getPosition() > 0 && item.isChecked()) {
                            photoHolder.checkBox.setChecked(true);
                            photoHolder.label.setVisibility(View.VISIBLE);
                            photoHolder.label.setText(String.valueOf(item.getPosition()));
                            ColorDrawable frameColor = new ColorDrawable(ResourceUtils.getColor(ColorIds.frameNormal));
                            photoHolder.frame.setForeground(frameColor);
                        } else {
                            photoHolder.checkBox.setChecked(false);
                            photoHolder.label.setVisibility(View.GONE);
                            photoHolder.label.setText("");

                            // Unchecked photos are dimmed only when selectedCount has reached
                            // maxCount.
                            ColorDrawable frameColor = (maxCount > selectedCount) ?
                                    new ColorDrawable(ResourceUtils.getColor(ColorIds.frameNormal)) :
                                    new ColorDrawable(ResourceUtils.getColor(ColorIds.frameDisabled));
                            photoHolder.frame.setForeground(frameColor);
                        }
                    }
                } else if (!mCurrentCover) {
                    if (position != 0) {
                        photoHolder.icon.setVisibility(View.GONE);
                    }
                    photoHolder.label.setVisibility(View.GONE);
                    photoHolder.label.setText("");
                    photoHolder.checkBox.setChecked(false);
                    ColorDrawable frameColor = new ColorDrawable(ResourceUtils.getColor(ColorIds.frameNormal));
                    photoHolder.frame.setForeground(frameColor);
                } else {
                    // The video is checked, so it shows its order label. Photos are shown
                    // unchecked and dimmed only if the limit has been reached.
                    if (position == 0) {
                        photoHolder.checkBox.setChecked(true);
                        photoHolder.label.setVisibility(View.VISIBLE);
                        photoHolder.label.setText(String.valueOf(item.getPosition()));
                        ColorDrawable frameColor = new ColorDrawable(ResourceUtils.getColor(ColorIds.frameNormal));
                        photoHolder.frame.setForeground(frameColor);
                    } else {
                        photoHolder.checkBox.setChecked(false);
                        photoHolder.label.setVisibility(View.GONE);
                        photoHolder.icon.setVisibility(View.GONE);
                        photoHolder.label.setText("");
                        ColorDrawable frameColor = (maxCount > selectedCount) ?
                                new ColorDrawable(ResourceUtils.getColor(ColorIds.frameNormal)) :
                                new ColorDrawable(ResourceUtils.getColor(ColorIds.frameDisabled));
                        photoHolder.frame.setForeground(frameColor);
                    }
                }
            } else {
                // The first item is not a video, so plain selection display applies: checked items
                // show their order and unchecked ones are dimmed at the limit.
                if (item.getPosition() > 0 && item.isChecked()) {
                    photoHolder.checkBox.setChecked(true);
                    photoHolder.label.setVisibility(View.VISIBLE);
                    photoHolder.label.setText(String.valueOf(item.getPosition()));
                    ColorDrawable frameColor = new ColorDrawable(ResourceUtils.getColor(ColorIds.frameNormal));
                    photoHolder.frame.setForeground(frameColor);
                } else {
                    photoHolder.checkBox.setChecked(false);
                    photoHolder.label.setVisibility(View.GONE);
                    photoHolder.label.setText("");
                    ColorDrawable frameColor = (maxCount > selectedCount) ?
                            new ColorDrawable(ResourceUtils.getColor(ColorIds.frameNormal)) :
                            new ColorDrawable(ResourceUtils.getColor(ColorIds.frameDisabled));
                    photoHolder.frame.setForeground(frameColor);
                }
                photoHolder.icon.setVisibility(View.GONE);
            }
        } else if (sceneType == PicSceneType.POSTER_SPLICE) {
            photoHolder.icon.setVisibility(View.GONE);
            photoHolder.badge.setVisibility(View.GONE);
            if (item.getPosition() > 0 && item.isChecked()) {
                photoHolder.checkBox.setChecked(true);
                photoHolder.label.setVisibility(View.VISIBLE);
                photoHolder.label.setText(String.valueOf(item.getPosition()));
                photoHolder.frame.setForeground(ResourceUtils.getDrawable(DrawableIds.frameSelected));
            } else {
                photoHolder.checkBox.setChecked(false);
                photoHolder.label.setVisibility(View.GONE);
                photoHolder.label.setText("");
                ColorDrawable frameColor = new ColorDrawable(ResourceUtils.getColor(ColorIds.frameNormal));
                photoHolder.frame.setForeground(frameColor);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The cast relies on the Integer tag set in onBindViewHolder. If no listener is set, taps
        // are ignored.
        final int position = (int) v.getTag();
        if (listener != null) {
            if (v.getId() == ShareViewIds.picContainer) {
                listener.onItemAction(v, ItemsViewName.ITEMVIEW, position);
            } else if (v.getId() == ShareViewIds.picCheckBox) {
                listener.onItemAction(v, ItemsViewName.CHECKBOX, position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false gives the view layout params from parent without attaching it, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(LayoutIds.picItem, parent, false);
        PicViewHolder holder = new PicViewHolder(view);
        // Recording the image view here is what lets clearBoundViews reach it later.
        boundViews.add(holder.image);
        return holder;
    }
}
