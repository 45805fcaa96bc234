/*
 * Fragment listing share texts for one of two scenes, letting the user copy a text or share it
 * together with a saved poster image. The scene comes from the item_position extra of the hosting
 * activity's intent: 0 means scene 1, anything else scene 2, and both the load request and the
 * observer follow that choice. The view model publishes the list through LiveData, the adapter
 * shows it, and row button callbacks report a click before copying or sharing.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.router.annotation.Route;

import app.callback.ShareService;

import me.ele.lancet.base.annotations.Inject;

@Route("copywriter_template")
public class CopyWriterTemplateFragment extends BaseFragment {

    public CopyWriterTemplateFragment() {
        CopyWriterTemplateFragmentHelper.initShareService(this);
    }
    private int itemPosition;
    @Inject
    ShareService shareService;
    private QRCodeViewModel viewModel;
    private ShareCopyWriterAdapter shareCopyWriterAdapter;
    /**
     * Starts empty and is replaced from the poster_save_path extra, which is null when absent;
     * both empty and null make the share button do nothing.
     */
    private String posterCachePath = "";
    private RecyclerView recyclerView;

    /**
     * Requests the list for the scene picked by itemPosition; subscribe must branch the same way
     * or the adapter would watch a list that is never loaded.
     */
    private void dataBinding() {
        if (this.itemPosition == 0) {
            this.viewModel.loadShareTextsScene1();
        } else {
            this.viewModel.loadShareTextsScene2();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built by CopyWriterTemplateFragmentHelper; the inflation and wiring
        // written in this class sit in onCreateView$___twin___.
        return CopyWriterTemplateFragmentHelper.onCreateView(this, inflater, container, savedInstanceState);
    }

    View onCreateView$___twin___(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes2.copyWriterTemplateFragment, container, false);
        this.viewModel = new ViewModelProvider(this).get(QRCodeViewModel.class);
        // Arguments come from the activity intent, not fragment arguments, so the host activity
        // must be started with extras; a missing item_position reads as 0, scene 1.
        Bundle bundle = requireActivity().getIntent().getExtras();
        this.itemPosition = bundle.getInt("item_position");
        this.posterCachePath = bundle.getString("poster_save_path");
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.viewIdLowerB3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        ShareCopyWriterAdapter shareCopyWriterAdapter = new ShareCopyWriterAdapter(requireContext());
        this.shareCopyWriterAdapter = shareCopyWriterAdapter;
        // The adapter passes which button in a row was tapped and that row's text; each branch
        // reports the click id before acting.
        shareCopyWriterAdapter.setOnItemActionListener((itemView, type, text) -> {
            switch (type) {
                case COPY_WORDS_BTN:
                    reportElementClick(4265244);
                    ClipboardUtils.copyToClipboard(requireContext(), text);
                    ToastUtils.showToastMessage(getResources().getString(StringResExIds.resStringExLowerU));
                    break;
                case SHARE_PIC_WORDS_BTN:
                    reportElementClick(4265245);
                    if (!TextUtils.isEmpty(posterCachePath)) {
                        shareService.shareImagePath(requireContext(), posterCachePath, null, null, text);
                    }
                    break;
                default:
                    break;
            }
        });
        this.recyclerView.setAdapter(this.shareCopyWriterAdapter);
        setPageSn("82629");
        reportPageLoad();
        dataBinding();
        subscribe();
        return view;
    }

    private void subscribe() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and a
        // recreated view subscribes afresh.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        if (this.itemPosition == 0) {
            this.viewModel.shareTextsScene1.observe(viewLifecycleOwner, shareTextsScene1 -> {
                this.shareCopyWriterAdapter.setData(shareTextsScene1);
                // Impressions for both buttons are reported each time a non-empty list arrives, so
                // a reload sends them again; an empty list reports nothing.
                if (shareTextsScene1.size() > 0) {
                    reportElementImpr(4265244);
                    reportElementImpr(4265245);
                }
            });
        } else {
            this.viewModel.shareTextsScene2.observe(viewLifecycleOwner, shareTextsScene2 -> {
                this.shareCopyWriterAdapter.setData(shareTextsScene2);
                if (shareTextsScene2.size() > 0) {
                    reportElementImpr(4265244);
                    reportElementImpr(4265245);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leave is reported once on destroy, while a return is reported on every resume, including
        // the first after creation.
        reportPageLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageBack();
    }

    @Override
    public void onStart() {
        super.onStart();
        getToolbar().setBackgroundColorRes(ColorRes2.navigationIcon).setLeftVisible(true).setTitle(getResources().getString(StringResExIds.resStringExLowerW0));
    }
}
