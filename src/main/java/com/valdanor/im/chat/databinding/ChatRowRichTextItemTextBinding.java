/*
 * Gives typed access to the chat_row_rich_text_item_text layout: a LinearLayout root and one
 * AppCompatTextView, tv_rich_text. Both inflate overloads create the tree and pass its root to
 * bind, which does the single lookup. bind returns a binding whose chatRowRichTextItemView and
 * root are the same view, or throws a NullPointerException naming the missing id.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

/**
 * {@link androidx.viewbinding.ViewBinding} for
 * {@link R.layout#chat_row_rich_text_item_text chat_row_rich_text_item_text.xml}
 */
@SuppressWarnings({"NullableProblems", "unused"})
public final class ChatRowRichTextItemTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    // Holds the root view again, not a separate child. Both this and rootView come from the one
    // cast in bind.
    @NonNull
    public final LinearLayout chatRowRichTextItemView;

    @NonNull
    public final AppCompatTextView tvRichText;

    private ChatRowRichTextItemTextBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout chatRowRichTextItemView, @NonNull AppCompatTextView tvRichText) {
        this.rootView = rootView;
        this.chatRowRichTextItemView = chatRowRichTextItemView;
        this.tvRichText = tvRichText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatRowRichTextItemTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the new root is left detached
        // for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatRowRichTextItemTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the layout root; parent, when given,
        // only provides layout params until addView runs.
        View root = inflater.inflate(R.layout.chat_row_rich_text_item_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRowRichTextItemTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root stands in for this view without a lookup. A root that is not a LinearLayout
            // fails here with ClassCastException instead of the missing-id error.
            LinearLayout chatRowRichTextItemView = (LinearLayout) rootView;

            id = R.id.tv_rich_text;
            AppCompatTextView tvRichText = ViewBindings.findChildViewById(rootView, id);
            if (tvRichText == null) {
                break missingId;
            }

            // Both the first and second arguments are the same cast root object.
            return new ChatRowRichTextItemTextBinding((LinearLayout) rootView,
                    chatRowRichTextItemView, tvRichText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
