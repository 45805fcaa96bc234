/*
 * Bottom-sheet dialog that lists share channels in a single grid row and returns the tapped
 * channel through an ItemCallback. The constructor stores the list and the callback and sets the
 * layout and sheet background. onCreate builds the grid and adapter over the same list. A channel
 * tap reports that channel and dismisses, while cancel only dismisses.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.pinduoduo.tiny.share.ColorIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareChannel;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

import java.util.List;

import app.picker.ShareChannelAdapter;
import callback.ItemCallback;

/**
 * 分享图标列表dialog
 */
public class ShareBottomSheetDialog extends SafeBottomSheetDialog {
    public Button cancelButton;
    public RecyclerView channelList;
    public ShareChannelAdapter channelAdapter;
    public final List<ShareChannel> channels;
    public final ItemCallback<ShareChannel> channelCallback;
    public final Context context;

    public ShareBottomSheetDialog(Context context, List<ShareChannel> channels, ItemCallback<ShareChannel> channelCallback) {
        super(context);
        this.context = context;
        this.channels = channels;
        this.channelCallback = channelCallback;
        // The layout is set in the constructor, so the bottom-sheet view can be restyled before
        // onCreate runs.
        setContentView(LayoutIds.shareBottomSheetDialog);
        getWindow().findViewById(ShareViewIds.bottomSheet).setBackgroundResource(ColorIds.bottomSheetBackground);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelButton = (Button) findViewById(ShareViewIds.shareCancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        // The span count equals the channel count, so all channels fit in one row. The list must
        // not be empty, because a span count below 1 makes GridLayoutManager throw.
        GridLayoutManager layoutManager = new GridLayoutManager(context, channels.size());
        channelList = (RecyclerView) findViewById(ShareViewIds.shareChannelList);
        channelList.setLayoutManager(layoutManager);
        channelAdapter = new ShareChannelAdapter(context, 7, channels);
        channelList.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(this::onChannelClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onChannelClick(View view, int position) {
        // position indexes the same list the adapter was given, so it maps straight to the tapped
        // channel.
        channelCallback.onItem(channels.get(position));
        dismiss();
    }
}
