/*
 * Bottom-sheet dialog that lists group members so the user can pick one to mention, with an
 * optional search bar that filters the list by name. showMenu shows the dialog, which builds the
 * views, then fills the adapter: managers get the full member list fetched from the group service
 * minus the current user, and others get the group's cached members. mAllMembers keeps that source
 * list, and searchMember filters it into the adapter while keeping the static search key on
 * ChatAtItem in step. Picking a member dismisses the dialog and forwards the item to the listener
 * set by setMemberClickListener, while picking the search-bar item opens search instead.
 */
package com.valdanor.im.chat.detail.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.adapter.ChatAtGroupMemberAdapter;
import com.valdanor.im.chat.detail.ui.at.ChatAtItem;
import com.valdanor.im.chat.detail.ui.at.ChatAtItemType;
import com.valdanor.im.chat.widget.KeyboardUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.uikit.widget.adapter.DelayTextWatcherAdapter;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

import app.info.LoginSession;

public class ChatAtGroupMemberDialog extends SafeBottomSheetDialog
        implements com.valdanor.im.uikit.widget.holder.OnClickListener<ChatAtItem> {
    private static final String TAG = "ChatAtGroupMemberDialog";
    private final Activity mActivity;
    private ChatAtGroupMemberAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private View mOutsideView;
    private View mSearchBar;
    private View mEmptyView;
    private TextView mEmptyTipTv;
    private ImageView mClearSearchIv;
    private EditText mSearchEt;
    private com.valdanor.im.uikit.widget.holder.OnClickListener<ChatAtItem> mMemberClickListener;
    /**
     * Unfiltered source for every search; each search rebuilds the adapter from this list rather
     * than from what is currently shown.
     */
    private final List<GroupMember> mAllMembers = new ArrayList<>();
    /**
     * Set in showMenu and passed to every later adapter fill, so search results keep the same mode
     * as the first fill.
     */
    private boolean isManager;

    /**
     * The content view is set here rather than in onCreate, so the bottom-sheet container can be
     * reached at once. It is made transparent, stretched to full height, opened expanded and
     * locked against dragging, so the sheet closes through the close button, the outside view,
     * back or an outside touch, not by a swipe.
     */
    public ChatAtGroupMemberDialog(@NonNull Activity activity) {
        super(activity);
        mActivity = activity;
        setContentView(R.layout.chat_dialog_at_group_member);
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(R.color.transparent);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(layoutParams);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(bottomSheet).setDraggable(false);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.chat_recycler_group_member);
        mLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new ChatAtGroupMemberAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.setListener(this);
        mOutsideView = findViewById(R.id.v_outside_layout);
        mSearchEt = findViewById(R.id.et_search_input);
        mSearchBar = findViewById(R.id.ll_search_bar);
        mEmptyView = findViewById(R.id.ll_list_empty);
        mEmptyTipTv = findViewById(R.id.tv_empty_tip);
        mClearSearchIv = findViewById(R.id.iv_search_query_clear);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search key lives statically on ChatAtItem, so it is cleared each time the dialog is
        // created, before any list is bound, keeping a key from an earlier search out of the new
        // list.
        ChatAtItem.setSearchKey("");
        initView();
        setupView();
    }

    private void setupView() {
        findViewById(R.id.close_chosen_dlg).setOnClickListener(view -> dismiss());
        mOutsideView.setOnClickListener(view -> dismiss());

        // Each text change reported by DelayTextWatcherAdapter runs a search. The clear icon stays
        // laid out but hidden while the field is empty.
        mSearchEt.addTextChangedListener(new DelayTextWatcherAdapter(mSearchEt, (editable, content1) -> {
            if (TextUtils.isEmpty(content1)) {
                mClearSearchIv.setVisibility(View.INVISIBLE);
            } else {
                mClearSearchIv.setVisibility(View.VISIBLE);
            }
            searchMember(content1);
        }));

        // The keyboard search action searches at once and returning true consumes it; other
        // actions fall through.
        mSearchEt.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchMember(mSearchEt.getText().toString());
                return true;
            }
            return false;
        });
        // Clearing the text goes through the watcher, which hides the icon and restores the full
        // list.
        mClearSearchIv.setOnClickListener(view -> mSearchEt.setText(""));
    }

    private void searchMember(String keyword) {
        ChatAtItem.setSearchKey(keyword);
        // An empty keyword, or no members loaded yet, shows the whole source list with the empty
        // view hidden.
        if(TextUtils.isEmpty(keyword) || mAllMembers.isEmpty()){
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.addAll(mAllMembers, true, isManager);
            return;
        }

        List<GroupMember> searchList = new ArrayList<>();
        for(GroupMember member:mAllMembers){
            String name = member.getContact().getName();
            if(TextUtils.isEmpty(name)){
                continue;
            }
            // This is a case-sensitive substring match on the contact name: keyword "an" matches
            // "Joan" but not "Anna". Members with no name never match.
            if(name.indexOf(keyword) >= 0){
                searchList.add(member);
            }
        }
        // With no match, the list is hidden and the empty view shows the no-result text; the
        // adapter keeps its previous items.
        if(CollectionUtils2.isEmpty(searchList)){
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // The keyword is HTML-escaped before it goes into the HTML string, so a query such as
            // <b> is shown literally instead of being read as markup.
            mEmptyTipTv.setText(Html.fromHtml(ResourceUtils.getString(R.string.ui_search_member_no_result, TextUtils.htmlEncode(keyword))));
        }else{
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.addAll(searchList, true, isManager);
        }
    }

    /**
     * Reveals the search bar, focuses the input and asks for the soft keyboard, then rebinds the
     * full member list.
     */
    private void showSearchBar() {
        mSearchBar.setVisibility(View.VISIBLE);
        mSearchEt.requestFocus();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        KeyboardUtils.openSoftKeyboard(mSearchEt);
        mAdapter.addAll(mAllMembers, true, isManager);
    }

    public void showMenu(@NonNull Group group, boolean manager) {
        // show runs first because the first show creates the dialog and so calls onCreate, which
        // builds mAdapter; filling the adapter before that would find it null.
        super.show();
        isManager = manager;
        if (manager) {
            // Managers load members asynchronously. The adapter is filled only when data arrives,
            // and errors and progress are ignored, leaving the list as it was.
            ApiEventListener<List<GroupMember>> listener = new ApiEventListener<List<GroupMember>>(){

                @Override
                public void onDataReceived(List<GroupMember> data) {
                    mAllMembers.clear();
                    mAllMembers.addAll(filterMyself(data));
                    mAdapter.addAll(mAllMembers, false, true);
                }

                @Override
                public void onException(int errorCode, String message) {

                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            };
            // The service receives the callback returned by DoraemonTools.newCallback for this
            // activity, not the raw listener.
            listener = DoraemonTools.newCallback(listener, ApiEventListener.class, mActivity);
            ImServices.getGroupService().getAllGroupMembers(group.getGid(), listener);
        } else {
            // Non-managers use the members the group already holds, including the current user,
            // with no fetch.
            mAdapter.addAll(group.getMembers(), false, false);
            mAllMembers.clear();
            mAllMembers.addAll(group.getMembers());
        }

    }

    /**
     * Returns a new list without the logged-in user, matched by the uin read from LoginSession; an
     * empty input gives an empty list.
     */
    private List<GroupMember> filterMyself(List<GroupMember> members){
        List<GroupMember> list = new ArrayList<>();
        if(CollectionUtils2.isEmpty(members)){
            return list;
        }
        String uin = LoginSession.getUinFromStore();
        for(GroupMember member:members){
            if(!member.isMyself(uin)){
                list.add(member);
            }
        }
        return list;
    }

    /**
     * The search-bar row opens search and keeps the dialog open. Any other row dismisses the
     * dialog first, then goes to the member listener if one is set.
     */
    @Override
    public void onClick(ChatAtItem chatAtGroupMember) {
        if (chatAtGroupMember.getItemType() == ChatAtItemType.SEARCH_BAR) {
            showSearchBar();
            return;
        }
        dismiss();
        if (mMemberClickListener != null) {
            mMemberClickListener.onClick(chatAtGroupMember);
        }
    }

    public void setMemberClickListener(com.valdanor.im.uikit.widget.holder.OnClickListener<ChatAtItem> mMemberClickListener) {
        this.mMemberClickListener = mMemberClickListener;
    }

}
