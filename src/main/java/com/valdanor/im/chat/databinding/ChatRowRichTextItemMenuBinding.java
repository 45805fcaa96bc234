/*
 * Binds the chat_row_rich_text_item_menu layout, whose root is a LinearLayout holding an
 * AppCompatTextView with id tv_rich_text. inflate builds the tree and hands its root to bind. bind
 * takes the root as chatRowRichTextItemView and looks up the single text view, throwing a
 * NullPointerException that names tv_rich_text if it is absent.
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
 * {@link R.layout#chat_row_rich_text_item_menu chat_row_rich_text_item_menu.xml}
 */
@SuppressWarnings({"NullableProblems", "unused"})
public final class ChatRowRichTextItemMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    // Refers to the same object as rootView, because bind passes the cast root for both. It is
    // simply a public handle on the root.
    @NonNull
    public final LinearLayout chatRowRichTextItemView;

    @NonNull
    public final AppCompatTextView tvRichText;

    private ChatRowRichTextItemMenuBinding(@NonNull LinearLayout rootView,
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
    public static ChatRowRichTextItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attaching, the returned root carries no container layout params
        // until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatRowRichTextItemMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root, not parent; the
        // attaching is done by hand below.
        View root = inflater.inflate(R.layout.chat_row_rich_text_item_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRowRichTextItemMenuBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // No lookup is done for this view: the root itself serves as it. The cast fails with
            // ClassCastException if the layout root is not a LinearLayout, and that happens before
            // id is ever set.
            LinearLayout chatRowRichTextItemView = (LinearLayout) rootView;

            id = R.id.tv_rich_text;
            AppCompatTextView tvRichText = ViewBindings.findChildViewById(rootView, id);
            if (tvRichText == null) {
                break missingId;
            }

            return new ChatRowRichTextItemMenuBinding((LinearLayout) rootView,
                    chatRowRichTextItemView, tvRichText);
        }
        // This is reached only when tv_rich_text is missing, since that is the sole lookup that
        // can break out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
