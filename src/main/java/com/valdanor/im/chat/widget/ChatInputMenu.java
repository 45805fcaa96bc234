/*
 * Builds the chat composer bar: a primary input row, a tip menu, and one bottom panel that shows
 * either the emoji grid or the extend option menu in place of the soft keyboard. The host calls
 * setChatInputMenuListener and then setup(); the listener is called without null checks from
 * keyboard and menu callbacks. Swapping between panel and keyboard relies on the window soft input
 * mode: ADJUST_NOTHING while a panel is opening, and ADJUST_RESIZE again once the panel is hidden
 * after a short delay. Each measured keyboard height is copied onto the panel so it takes the
 * keyboard's place.
 */
package com.valdanor.im.chat.widget;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdanor.im.base.UiHandler;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonGroup;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonItem;
import com.valdanor.im.chat.detail.ui.model.emoticon.ItemType;
import com.valdanor.im.chat.model.ChatExtendMenuInfo;
import com.valdanor.im.chat.model.ChatTipMenuType;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chat.widget.emoji.ChatEmoticonMenu;
import com.valdanor.im.chat.widget.emoji.ChatEmoticonMenuBase;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.utils.EmojiUtils;
import com.valdanor.im.uikit.widget.emoji.ChatDefaultEmoji;
import com.valdanor.im.uikit.widget.emoji.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

public class ChatInputMenu extends SoftKeyboardSizeWatchLayout {

    /**
     * Columns and rows of the system emoji grid, passed to the single EmoticonGroup; the column
     * count also drives the trailing empty cell and the preview popup's position.
     */
    public static final int EMOJI_COLUMNS = 8;
    public static final int EMOJI_ROW = 11;
    public static final int CUSTOMER_COLUMNS = 5;
    public static final int PAGE_COUNT = 1;
    public int CUSTOMER_ROW = 2;
    private static final String TAG = "ChatInputMenu";
    private List<EmoticonItem> emoticonItems;
    Context mContext;
    LayoutInflater mLayoutInflater;
    FrameLayout mEmoticonMenuContainer;
    FrameLayout mExtendMenuContainer;
    FrameLayout mPrimaryMenuContainer;
    ChatPrimaryMenuBase mPrimaryMenu;
    ChatEmoticonMenuBase mEmoticonMenu;
    ChatExtendMenu mOptionMenu;
    ChatSimpleExtendMenu mSimpleExtendMenu;
    ChatTipMenu mTipMenu;
    ChatInputMenuListener mListener;
    /**
     * Created with the constructing thread's looper; the delayed panel hide and ADJUST_RESIZE
     * switch run on it.
     */
    Handler mHandler = new Handler();

    boolean mIsKeyboardShow = false;
    /**
     * True for one second after setDraftContent so text inserted by a draft does not raise
     * onInsertAtChar.
     */
    boolean mSettingDraft = false;
    boolean mShouldShowReplyImage = true;
    /**
     * Mirrors the mode last applied through KeyboardUtils; focus handling reads it to decide
     * whether a delayed switch back to the keyboard is needed.
     */
    int mKeyboardStyle = SOFT_INPUT_ADJUST_NOTHING;



    public ChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public ChatInputMenu(Context context) {
        this(context, null);
    }

    public ChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.chat_widget_chat_input_menu, this);

        mTipMenu = (ChatTipMenu) findViewById(R.id.tip_menu);
        mPrimaryMenuContainer = (FrameLayout) findViewById(R.id.primary_menu_container);
        mEmoticonMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
        mExtendMenuContainer = (FrameLayout) findViewById(R.id.extend_menu_container);
        mOptionMenu = (ChatExtendMenu) findViewById(R.id.extend_menu);
        mSimpleExtendMenu = (ChatSimpleExtendMenu) findViewById(R.id.extend_simple_menu);

        // Keyboard open and close events from the parent layout drive the shared flags, the stored
        // height and the panel size.
        setOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftClose() {
                ChatLog.i(TAG, "OnSoftClose:");
                mIsKeyboardShowManual = false;
                mIsKeyboardShow = false;
            }

            @Override
            public void OnSoftPop(int height) {
                ChatLog.i(TAG, "OnSoftPop:");
                // The height is stored and applied only when it differs from the current one, so
                // repeated pops of the same keyboard skip the layout update.
                if (mSoftKeyboardHeight != height) {
                    mSoftKeyboardHeight = height;
                    KeyboardUtils.setDefKeyboardHeight(mContext, height);
                    ChatInputMenu.this.onSoftKeyboardHeightChanged(height);
                }
                mIsKeyboardShow = true;
                // Any keyboard pop closes an open panel 250ms later and restores ADJUST_RESIZE, so
                // the keyboard and the panel are not shown together.
                hideExtendAndShowKeyboard(250);
                mListener.onKeyboardShow();
            }
        });
    }


    /**
     * Set when this view opens the keyboard itself and cleared when the keyboard closes; while
     * set, gaining focus does not schedule another hide-and-resize.
     */
    boolean mIsKeyboardShowManual = false;

    private void showKeyboard() {
        ChatLog.i(TAG, "showKeyboard");
        mIsKeyboardShowManual = true;
        KeyboardUtils.openSoftKeyboard(mPrimaryMenu.getEditText());
    }

    /**
     * hide option menu
     */
    public void hideExtendMenuContainer() {
        ChatLog.i(TAG, "hideExtendMenuContainer");
        // Child and container visibility change only if the container is showing; the face icon is
        // reset on every call.
        if (mExtendMenuContainer.getVisibility() != View.GONE) {
            mOptionMenu.setVisibility(View.GONE);
            mEmoticonMenu.setVisibility(View.GONE);
            mExtendMenuContainer.setVisibility(View.GONE);
            mPrimaryMenu.onExtendMenuContainerHide();
        }
        mPrimaryMenu.showNormalFaceImage();
    }

    public void hideExtendAndKeyboard() {
        hideExtendMenuContainer();
        hideKeyboard();
    }

    public EditText getEditText() {
        if (mPrimaryMenu != null) {
            return mPrimaryMenu.getEditText();
        }
        return null;
    }

    /**
     * hide bottom container if visible
     */
    public boolean onBackPressed() {
        // Returns false after closing an open panel, meaning the back press was used; returns true
        // when no panel was visible, so the caller can handle back itself.
        if (mExtendMenuContainer.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return false;
        } else {
            return true;
        }
    }

    /**
     * With ADJUST_NOTHING the window keeps its size while the keyboard goes away and the panel
     * takes its place, which avoids a jump in the layout.
     */
    private void setAdjustNothingKeyboard() {
        ChatLog.i(TAG, "setAdjustNothingKeyboard");
        mKeyboardStyle = SOFT_INPUT_ADJUST_NOTHING;
        KeyboardUtils.adjustNothingKeyboard(mContext);
    }

    private void setAdjustResizeKeyboard() {
        mKeyboardStyle = SOFT_INPUT_ADJUST_RESIZE;
        KeyboardUtils.adjustResizeKeyboard(mContext);
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Heights of 240dp or less are ignored, and the panel keeps its current height. The value
        // applied is the field, not height. Both callers set the field to height first.
        if (height > ScreenUtils.dip2px(240)&& mExtendMenuContainer != null ) {
            ChatLog.i("mSoftKeyboardHeight=" + mSoftKeyboardHeight);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mExtendMenuContainer.getLayoutParams();
            params.height = mSoftKeyboardHeight;
            mExtendMenuContainer.setLayoutParams(params);
        }
    }

    /**
     * The delay lets the keyboard start appearing before the panel disappears; toggleEmojicon uses
     * 100ms and the other callers use 250ms.
     */
    private void hideExtendAndShowKeyboard(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideExtendMenuContainer();
                setAdjustResizeKeyboard();
            }
        }, delay);
    }

    private void initPrimaryMenu() {
        mPrimaryMenu.setChatPrimaryMenuListener(new ChatPrimaryMenuBase.ChatPrimaryMenuListener() {

            // Text captured at the last focus gain and the last focus loss; matching values mean
            // the text did not change while focus was away.
            String mFocusContent;
            String mNoFocusContent;

            @Override
            public void onSendBtnClicked(String content, List<Contact> atMemberList) {
                mListener.onSendMessage(content, atMemberList);
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggleEmojicon();
                mListener.onToggleEmojiconClicked();
            }

            @Override
            public void onEditTextChanged(String content) {
                mListener.onEditTextChanged(content);
            }

            @Override
            public void onEditTextClicked() {
                hideExtendAndShowKeyboard(250);
            }

            @Override
            public void onEditTextFocusChanged(String text, boolean hasFocus) {
                mListener.onEditTextFocusChanged(hasFocus);
                if (hasFocus) {
                    mFocusContent = text;
                } else {
                    mNoFocusContent = text;
                }
                ChatLog.i(TAG, "onEditTextFocusChanged, focus:" + hasFocus);
                // When the face button shows its checked state and the text is unchanged,
                // toggleEmojicon is reached with the panel in emoji mode, so it opens the keyboard
                // and schedules the panel hide.
                if (hasFocus && mPrimaryMenu.isFaceCheckedShow()) {
                    if (TextUtils.equals(mFocusContent, mNoFocusContent)) {
                        mPrimaryMenu.showNormalFaceImage();
                        toggleEmojicon();
                    }
                } else if (hasFocus && !mIsKeyboardShowManual && mKeyboardStyle == SOFT_INPUT_ADJUST_NOTHING) {
                    hideExtendAndShowKeyboard(250);
                }
            }

            @Override
            public void onInsertAtChar() {
                // draft not call onInsertAtChar
                // because it is not a real user edit.
                if (mSettingDraft == true) {
                    return;
                }
                mListener.onInsertAtChar();
            }
        });
    }

    public void setCustomPrimaryMenu(ChatPrimaryMenuBase ChatPrimaryMenu) {
        mPrimaryMenu = ChatPrimaryMenu;
    }

    public ChatPrimaryMenuBase getPrimaryMenu() {
        return mPrimaryMenu;
    }

    /**
     * init bottom container view
     */
    public void setup() {
        // Inflates a fresh ChatPrimaryMenu and assigns it to mPrimaryMenu. The reply-image flag is
        // read here, so setShouldShowReplyImage must run before setup to take effect.
        ChatPrimaryMenu primaryMenu = (ChatPrimaryMenu) mLayoutInflater.inflate(R.layout.chat_layout_chat_primary_menu, null);
        mPrimaryMenu = primaryMenu;
        primaryMenu.showReplyImage(mShouldShowReplyImage);
        initPrimaryMenu();
        mPrimaryMenuContainer.addView(mPrimaryMenu);

        mEmoticonMenu = (ChatEmoticonMenu) mLayoutInflater.inflate(R.layout.chat_layout_emoji_menu, null);
        // Clearing the container first keeps a single emoji menu if setup runs more than once.
        mEmoticonMenuContainer.removeAllViews();
        mEmoticonMenuContainer.addView(mEmoticonMenu);
        loadSystemEmoji();
        processChatMenu();

        mOptionMenu.init();
        mSimpleExtendMenu.init();
        // Applies any keyboard height already known to the panel before it is first shown.
        onSoftKeyboardHeightChanged(mSoftKeyboardHeight);
    }

    /**
     * whether to show or hide the emoji menu
     */
    public void toggleEmojicon() {
        ChatLog.i(TAG, "toggleEmojicon, mExtendMenuContainer.getVisibility():" + mExtendMenuContainer.getVisibility());

        // Three cases: panel hidden opens it in emoji mode and closes the keyboard; emoji already
        // showing switches back to the keyboard; option menu showing swaps it for the emoji grid
        // in place.
        if (mExtendMenuContainer.getVisibility() == View.GONE) {
            setAdjustNothingKeyboard();
            showEmojiMenu();
            hideKeyboard();
            mListener.onShowExtendMenuContainer();
        } else {
            if (mEmoticonMenu.getVisibility() == View.VISIBLE) {
                showKeyboard();
                hideExtendAndShowKeyboard(100);
            } else {
                mOptionMenu.setVisibility(View.GONE);
                mEmoticonMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showEmojiMenu() {
        ChatLog.i(TAG, "showEmojiMenu");
        mExtendMenuContainer.setVisibility(View.VISIBLE);
        mOptionMenu.setVisibility(View.GONE);
        mEmoticonMenu.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        ChatLog.i(TAG, "hideKeyboard");
        KeyboardUtils.closeSoftKeyboard(mPrimaryMenu.getEditText());
    }

    public void toggleMore() {
        ChatLog.i(TAG, "toggleMore, mOptionMenu.getVisibility:" + mOptionMenu.getVisibility());
        // Mirror of toggleEmojicon: panel hidden opens the option menu; emoji showing swaps to
        // options in place; options showing switches back to the keyboard after 250ms.
        if (mExtendMenuContainer.getVisibility() == View.GONE) {
            setAdjustNothingKeyboard();
            showOptionMenu();
            hideKeyboard();
            mListener.onShowExtendMenuContainer();
        } else {
            if (mEmoticonMenu.getVisibility() == View.VISIBLE) {
                mEmoticonMenu.setVisibility(View.GONE);
                mOptionMenu.setVisibility(View.VISIBLE);
            } else {
                showKeyboard();
                hideExtendAndShowKeyboard(250);
            }
        }
    }

    private void showOptionMenu() {
        ChatLog.i(TAG, "showOptionMenu");
        mExtendMenuContainer.setVisibility(View.VISIBLE);
        mOptionMenu.setVisibility(View.VISIBLE);
        mEmoticonMenu.setVisibility(View.GONE);
    }

    private List<EmoticonItem> getSystemEmoji() {
        List<EmoticonItem> emoji = new ArrayList<>();
        // Each default emoji becomes one EMOJI item, in the order returned.
        List<ChatEmoji> emojiList = ChatDefaultEmoji.getData(getContext());
        for (int i = 0; i < emojiList.size(); i++) {
            emoji.add(new EmoticonItem(ItemType.EMOJI, emojiList.get(i)));
        }
        // An EMPTY_EMOJI cell is appended only when the count fills its last row. Example: 16
        // emoji, 16 % 8 == 0, so 17 items; 15 emoji get no extra cell.
        if (emojiList.size() % EMOJI_COLUMNS == 0) {
            emoji.add(new EmoticonItem(ItemType.EMPTY_EMOJI, null));
        }
        return emoji;
    }

    private void loadSystemEmoji() {
        emoticonItems = getSystemEmoji();
        List<EmoticonGroup> allGroup = new ArrayList<>();
        // One group of all system emoji on an 8 by 11 grid with page count 1, shown under the
        // smile-face icon.
        allGroup.add(new EmoticonGroup(emoticonItems, EMOJI_COLUMNS, EMOJI_ROW, PAGE_COUNT, R.drawable.chat_ic_smile_face));
        ((ChatEmoticonMenu) mEmoticonMenu).setData(allGroup);
    }

    /**
     * update reminder string
     */
    public void setBanChatTip(String banChatTip) {
        mPrimaryMenu.setBanChatTip(banChatTip);
    }

    public void processChatMenu() {
        mEmoticonMenu.setEmoticonMenuListener(new ChatEmoticonMenuBase.ChatEmoticonMenuListener() {
            @Override
            public void onItemClick(View view, EmoticonItem item) {
                // An emoji cell appends its desc text, not the image, to the input; a delete cell
                // removes text; other item types have no effect here.
                if (item.getType() == ItemType.EMOJI) {
                    Object model = item.getModel();
                    if (model instanceof ChatEmoji) {
                        ChatEmoji emoji = (ChatEmoji) model;
                        mPrimaryMenu.appendText(emoji.getDesc());
                    }
                } else if (item.getType() == ItemType.DELETE_BUTTON) {
                    mPrimaryMenu.deleteText();
                } else if (item.getType() != ItemType.ADD_BUTTON) {
                    item.getType();
                }
            }

            @Override
            public void onSendMessage(View view) {
            }

            @Override
            public void onLongPress(View view, EmoticonItem item, int position) {
                // Only EMOJI items get a preview, so the cast to ChatEmoji in showPreviewEmojiPop
                // holds for every item that reaches it.
                if (item.getType() == ItemType.EMOJI) {
                    showPreviewEmojiPop(view, item, position);
                }
            }

            @Override
            public void onCancelLongPress() {
                dismissPreviewEmoticonPop();
            }

            @Override
            public void onDeleteEmoji() {
                mPrimaryMenu.deleteText();
            }
        });

        // Tip clicks are forwarded unchanged to the host listener.
        mTipMenu.setChatTipMenuItemClickListener(chatTipMenuType -> mListener.onTipClick(chatTipMenuType));
        // The option menu's "new" state is mirrored onto the primary menu, provided one is set.
        mOptionMenu.setChatExtendMenuItemNewChangeListener(isNew -> {
            if (mPrimaryMenu != null) {
                mPrimaryMenu.onExtendMenuNewChanged(isNew);
            }
        });
    }

    private PopupWindow mEmojiPopupWindow;
    private ImageView mIvEmoji;
    private TextView mTvEmoji;

    private void dismissPreviewEmoticonPop() {
        if (mEmojiPopupWindow != null && mEmojiPopupWindow.isShowing())
            mEmojiPopupWindow.dismiss();
    }

    private void showPreviewEmojiPop(View view, EmoticonItem item, int position) {
        // A PopupWindow needs the anchor attached to a window; detached anchors are only logged.
        if (!view.isAttachedToWindow()) {
            Log.i(TAG, "showPreviewEmojiPop: activity does not exist");
            return;
        }
        // The popup and its two views are created once, as a 66dp square with 4dp elevation, and
        // reused for every preview.
        if (mEmojiPopupWindow == null) {
            View inflate = View.inflate(getContext(), R.layout.chat_emoji_pop, null);
            mIvEmoji = (ImageView) inflate.findViewById(R.id.iv_emoji);
            mTvEmoji = (TextView) inflate.findViewById(R.id.tv_emoji);
            mEmojiPopupWindow = new PopupWindow(inflate, AndTools.dp2px(66), AndTools.dp2px(66));
            mEmojiPopupWindow.setElevation(AndTools.dp2px(4));
        }
        String desc = ((ChatEmoji) item.getModel()).getDesc();
        String res = ((ChatEmoji) item.getModel()).getRes();
        Bitmap bitmap = EmojiUtils.getEmojiRes(getContext(), res);
        // The first and last characters of desc are dropped for the label, so a five-character
        // desc "[abc]" shows "abc"; desc needs at least two characters.
        mTvEmoji.setText(desc.substring(1, desc.length() - 1));
        mIvEmoji.setImageBitmap(bitmap);
        // The position picks the column: index % 8 == 0 is the left edge (no x shift), (index + 1)
        // % 8 == 0 the right edge (30dp left), others 18dp left. Example: position 7 gives 8 % 8
        // == 0, the right edge. The y offset of 86dp plus the cell height lifts the popup above
        // the cell.
        if (position % EMOJI_COLUMNS == 0) {
            mEmojiPopupWindow.showAsDropDown(view, 0, -(AndTools.dp2px(66 + 20) + view.getHeight()), Gravity.TOP);
        } else if ((position + 1) % EMOJI_COLUMNS == 0) {
            mEmojiPopupWindow.showAsDropDown(view, -AndTools.dp2px(30), -(AndTools.dp2px(66 + 20) + view.getHeight()), Gravity.TOP);
        } else {
            mEmojiPopupWindow.showAsDropDown(view, -AndTools.dp2px(18), -(AndTools.dp2px(66 + 20) + view.getHeight()), Gravity.TOP);
        }
    }

    /**
     * set at user list
     */
    public void insertAtUser(List<Contact> users) {
        mPrimaryMenu.insertAtUser(users);
    }

    /**
     * reset text
     */
    public void setDraftContent(String content) {
        mSettingDraft = true;
        mPrimaryMenu.setDraftContent(content);
        // The flag resets one second later on the UI handler; draft insertions must finish within
        // that window to be ignored.
        UiHandler.runDelayed(() -> mSettingDraft = false, 1000L);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        EditText editText = getEditText();
        if (editText == null) {
            return;
        }
        // With text in the input only the view's own enabled state changes; the panel stays and
        // the primary menu keeps its state.
        if (!TextUtils.isEmpty(editText.getText())) {
            return;
        }
        // With an empty input the panel is closed and the enabled state passes to the primary
        // menu.
        hideExtendMenuContainer();
        if (mPrimaryMenu != null) {
            mPrimaryMenu.setEnabled(enabled);
        }
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        mListener = listener;
    }

    public AtEditTextWrapper getAtEditTextWrapper() {
        return mPrimaryMenu.getAtEditTextWrapper();
    }

    public ChatExtendMenu getExtendMenu() {
        return mOptionMenu;
    }

    public void registerExtendMenuItem(ChatExtendMenuInfo info, ChatExtendMenu.ChatExtendMenuItemClickListener listener) {
        // Items registered here go to the option menu inside the bottom panel;
        // registerSimpleMenuItem fills the separate simple extend menu.
        mOptionMenu.registerMenuItem(info, listener);
    }

    public void registerSimpleMenuItem(ChatExtendMenuInfo info, ChatExtendMenu.ChatExtendMenuItemClickListener listener) {
        mSimpleExtendMenu.registerSimpleMenuItem(info, listener);
    }

    public void showTipMenu(boolean needShowTipMenu) {
        if (mTipMenu != null) {
            mTipMenu.showTipMenu(needShowTipMenu);
        }
    }

    public void setShouldShowReplyImage(boolean shouldShowReplyImage) {
        mShouldShowReplyImage = shouldShowReplyImage;
    }

    public void appendText(String text) {
        mPrimaryMenu.appendText(text);
    }

    /**
     * Callbacks for the host. onShowExtendMenuContainer fires only when a panel opens from the
     * hidden state; onKeyboardShow fires on every keyboard pop.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content, List<Contact> atMemberList);

        void onShowExtendMenuContainer();

        void onToggleEmojiconClicked();

        void onInsertAtChar();

        void onEditTextChanged(String content);

        void onEditTextFocusChanged(boolean hasFocus);

        void onKeyboardShow();

        void onTipClick(ChatTipMenuType tipMenuType);
    }
}
