/*
 * Holds drawable resource ids as int constants: two fixed numbers plus the default avatar, taken
 * from the im chat library's R class.
 */
package com.valdanor.kuaituantuan.chat;

public final class ChatDrawableIds {
    public final static int iconRes1 = 2131231066;

    public final static int iconRes2= 2131231970;

    public final static int defaultAvatar = com.valdanor.im.chat.R.drawable.chat_item_default_avatar;
}
