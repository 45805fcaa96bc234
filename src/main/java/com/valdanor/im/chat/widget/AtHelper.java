/*
 * Builds and checks @-mention text. A mention is AT_START, the contact name and the AT_END marker,
 * held in a SpannableString with the Contact object itself attached as the span. getSpan creates
 * that text, isValid checks that a span still covers exactly its mention string, and getAtUserList
 * uses isValid to gather the contacts still mentioned in an EditText.
 */
package com.valdanor.im.chat.widget;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.StringUtils;
import com.valdanor.im.sdk.model.contact.Contact;

import java.util.ArrayList;
import java.util.List;

public class AtHelper {
    public static final String AT_START = "@";
    /**
     * A non-printing BEL character closes every mention, so deletion code can find where a mention
     * ends by looking for this character.
     */
    public static final char AT_END = '\7';//ASCII BEL

    public static String getAtString(String name) {
        return StringUtils.getAppendString(AT_START, name, String.valueOf(AT_END));
    }

    public static String getAtString(Contact user) {
        // A null contact gives a mention with an empty name, not an exception.
        String name = user == null ? "" : user.getName();
        return getAtString(name);
    }

    @NonNull
    public static List<Contact> getAtUserList(EditText editText) {
        List<Contact> list = new ArrayList<>();
        if (editText == null) {
            return list;
        }
        Editable e = editText.getText();
        // A span whose covered text was edited no longer equals its mention string and is dropped.
        // If one character of the name was deleted, that contact is no longer returned.
        Contact[] spans = e.getSpans(0, e.length(), Contact.class);
        List<Contact> atUserList = new ArrayList<>();
        if (spans != null) {
            for (Contact u : spans) {
                if (isValid(e, u) ) {
                    atUserList.add(u);
                }
            }
        }

        return atUserList;
    }

    public static SpannableString getSpan(Contact user) {
        if (user == null) {
            return null;
        }
        Contact copy = (Contact) user.clone();
        SpannableString span = new SpannableString(getAtString(copy));
        // The span object is the original contact, not the clone, and its range is the full
        // mention length, so getSpans and isValid later work with this same object.
        span.setSpan(user, 0, getAtString(user).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static boolean isValid(Spannable text, Contact span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        // A span removed from the text reports -1 positions and is rejected before subSequence is
        // called.
        return start >= 0 && end >= 0 && TextUtils.equals(text.subSequence(start, end), getAtString(span));
    }

}
