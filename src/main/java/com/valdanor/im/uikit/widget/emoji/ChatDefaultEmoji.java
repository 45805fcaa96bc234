package com.valdanor.im.uikit.widget.emoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The emoji offered in the chat input panel, in panel order; their images are the assets
 * emoji/emoji_NN.png.
 */
public final class ChatDefaultEmoji {

    private static final String[] DESCS = {
            "[微笑]", "[大笑]", "[害羞]", "[调皮]", "[惊讶]", "[难过]", "[流泪]", "[生气]",
            "[疑问]", "[再见]", "[点赞]", "[OK]", "[握手]", "[鼓掌]", "[爱心]", "[玫瑰]",
    };

    private static List<ChatEmoji> sData;

    private ChatDefaultEmoji() {
    }

    public static synchronized List<ChatEmoji> getData(Context context) {
        if (sData == null) {
            List<ChatEmoji> list = new ArrayList<>(DESCS.length);
            for (int i = 0; i < DESCS.length; i++) {
                list.add(new ChatEmoji(DESCS[i], String.format(Locale.ROOT, "emoji_%02d.png", i + 1)));
            }
            sData = Collections.unmodifiableList(list);
        }
        return sData;
    }
}
