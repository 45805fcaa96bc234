/*
 * Builds clickable, colored text for chat views. highlight() joins the texts of prompt structures
 * into one SpannableString and attaches a clickable color span to each UID part, reporting taps
 * through a listener. highlightUrl() splits a string at the URL ranges that UrlUtils finds. It
 * appends the plain pieces and the clickable URL pieces to a TextView one by one, then turns on
 * link handling and a long-click handler.
 */
package com.valdanor.im.chat.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.UrlUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.network_model.PromptStructure;
import com.valdanor.im.uikit.widget.span.ClickableColorSpan;
import com.valdanor.im.uikit.widget.span.SpanUtils;
import com.valdanor.router.Router;

import compat.ColorCompat;

import java.util.ArrayList;
import java.util.List;

public class ChatSpanUtils extends SpanUtils {

	private static final String TAG = "ChatSpanUtils";

	/**
	 * Appends url to the TextView as one clickable segment drawn in colorId without an underline.
	 * A tap opens the "web_page" route.
	 */
	private static void appendUrl(TextView textView, String url, @ColorRes int colorId) {
		SpannableString spannableString = new SpannableString(url);
		ClickableSpan span = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Log.i(TAG, "appendUrl clicked:" + url);
				if (TextUtils.isEmpty(url)) {
					return;
				}
				String myUrl = url;
				if (!url.startsWith("http") && !url.startsWith("https")) {
					myUrl = "https://" + url;
				}
				// A tap navigates only when the result is a valid http or https URL; otherwise it
				// does nothing.
				if (URLUtil.isHttpsUrl(myUrl) || URLUtil.isHttpUrl(myUrl)) {
					Router.build("web_page").with("url", myUrl).go(widget.getContext());
				}
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setColor(ColorCompat.getColor(textView.getContext(), colorId));
				ds.setUnderlineText(false);
			}
		};
		spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(spannableString);
	}

	public static SpannableString highlight(List<PromptStructure> promptStructureList, @ColorRes int color, PromptSpanClickListener clickListener) {
		// A null list gives an empty SpannableString, and no spans or listener are attached.
		if(promptStructureList == null) {
			return new SpannableString("");
		}
		int switchChatSpanColor = ResourceUtils.getColor(color);
		int currPos = 0;
		List<PromptSpanItem> spanList = new ArrayList<>();
		String castText = "";
		StringBuilder castTextBuilder = new StringBuilder();
		for (PromptStructure promptStructure : promptStructureList) {
			switch (promptStructure.getType()) {
				case UID: {
					castTextBuilder.append(promptStructure.getText());
					// The UID span starts one character after the segment and ends, exclusively,
					// one before its end. For example, a 5-character UID text at position 4 gets
					// the span [5, 8), which leaves characters 4 and 8 unstyled.
					PromptSpanItem item = new PromptSpanItem(currPos + 1, currPos + promptStructure.getText().length() - 1, promptStructure);
					spanList.add(item);
					break;
				}
				default: {
					castTextBuilder.append(promptStructure.getText());
				}
			}
			// currPos advances for every type, so it always equals the length of the text built so
			// far, which is where the next segment starts.
			currPos += promptStructure.getText().length();
		}
		castText = castTextBuilder.toString();
		SpannableString spannableString = new SpannableString(castText);

		for (final PromptSpanItem spanItem : spanList) {
			// Each span captures its own item and reports that structure. A null listener makes
			// taps do nothing.
			spannableString.setSpan(new ClickableColorSpan(switchChatSpanColor, v -> {
				if(clickListener != null) {
					clickListener.onClick(spanItem.promptStructure);
				}
			}), spanItem.start, spanItem.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}

	/**
	 * Null text clears the view. Text with no URLs is set as is, with no movement method or
	 * long-click handler installed.
	 */
	public static void highlightUrl(TextView textView, String text, @ColorRes int color, View.OnLongClickListener listener) {
		if(text == null) {
			textView.setText("");
			return;
		}
		// Each pair is used as a substring start and exclusive end. The ranges must be ascending
		// and must not overlap, or substring(lastEnd, first) throws.
		List<Pair<Integer,Integer>> indexInfo = UrlUtils.indexOfUrl(text);
		if(indexInfo.isEmpty()) {
			textView.setText(text);
			return;
		}
		// The view is cleared first because the loop below builds the content by appending.
		textView.setText("");
		int lastEnd = 0;
		for(Pair<Integer,Integer> tuple : indexInfo) {
			textView.append(text.substring(lastEnd, tuple.first));
			String tagText = text.substring(tuple.first, tuple.second);
			appendUrl(textView, tagText, color);
			lastEnd = tuple.second;
		}
		// Appends whatever follows the last URL, which may be empty.
		textView.append(text.substring(lastEnd));
		// A ClickableSpan only receives taps when the TextView has LinkMovementMethod.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// The handler returns true even when listener is null, so a long press is always consumed.
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(listener != null) {
					listener.onLongClick(v);
				}
				return true;
			}
		});
	}


	/**
	 * Holds a start offset and an exclusive end offset into the joined text, plus the structure to
	 * report when that range is tapped.
	 */
	public static class PromptSpanItem {
		int start;
		int end;
		PromptStructure promptStructure;

		public PromptSpanItem(int start, int end, PromptStructure promptStructure) {
			this.start = start;
			this.end = end;
			this.promptStructure = promptStructure;
		}
	}

	public interface PromptSpanClickListener {
		void onClick(PromptStructure promptStructure);
	}
}
