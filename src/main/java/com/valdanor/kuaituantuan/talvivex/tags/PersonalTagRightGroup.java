/*
 * A LinearLayout that inflates its own label layout and shows three label slots, or four when
 * isMyPage is true. bindLabels fills the slots in order from the given list, hides slots with no
 * label, and hides the whole group for an empty list. Tapping a label's name or picture opens the
 * label detail page through the Router, passing the label and uin in a Bundle.
 */
package com.valdanor.kuaituantuan.talvivex.tags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.data.service.Label;
import com.valdanor.kuaituantuan.talvivex.DrawableRes;
import com.valdanor.kuaituantuan.talvivex.LayoutRes2;
import com.valdanor.kuaituantuan.talvivex.ViewIds;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.router.Router;

import java.util.ArrayList;
import java.util.List;

public class PersonalTagRightGroup extends LinearLayout {
    public View firstLabel;
    public View secondLabel;
    public View thirdLabel;
    public View moreLabel;
    /**
     * Slots in display order; moreLabel joins as the fourth only once bindLabels runs with
     * isMyPage true, and stays there afterwards.
     */
    public final List<View> labelViews = new ArrayList<>();
    /**
     * Mirrors labelViews index for index, with null for empty slots; rebuilt on each bindLabels
     * call.
     */
    public final List<Label> labels = new ArrayList<>();

    public PersonalTagRightGroup(Context context) {
        this(context, null);
    }

    public PersonalTagRightGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalTagRightGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    @SuppressLint("ClickableViewAccessibility")
    public final void initView(Context context, AttributeSet attrs) {
        // attachToRoot true adds the inflated children to this group itself.
        View view = LayoutInflater.from(context).inflate(LayoutRes2.personalTagRightGroup, this, true);
        bindViews(view);

    }

    public final void bindViews(View itemView) {
        firstLabel = itemView.findViewById(ViewIds.labelFirst);
        secondLabel = itemView.findViewById(ViewIds.labelSecond);
        thirdLabel = itemView.findViewById(ViewIds.labelThird);
        moreLabel = itemView.findViewById(ViewIds.labelMore);

        labelViews.add(firstLabel);
        labelViews.add(secondLabel);
        labelViews.add(thirdLabel);
    }

    // 打开label
    public final void openLabelDetail(Label label, String uin) {
        Bundle bundle = new Bundle();
        // putSerializable requires Label to be Serializable.
        bundle.putSerializable("label", label);
        bundle.putString("FEEDS_MOMENT_POST_UIN", uin);
        Router.build("label_detail_list")
                .with(bundle)
                .go(getContext());
    }


    public void bindLabels(List<Label> moreLabels, String uin, boolean isMyPage) {
        if (CollectionUtils2.isEmpty(moreLabels)) {
            setVisibility(GONE);
        } else {
            int count = 3;
            if (isMyPage) {
                count = 4;
                // The contains check keeps repeated calls from adding moreLabel again.
                if (!labelViews.contains(moreLabel)) {
                    labelViews.add(moreLabel);
                }
            } else {
                // moreLabel may still sit in labelViews from an earlier isMyPage call, but count 3
                // never reaches it, so it is hidden here.
                moreLabel.setVisibility(GONE);
            }
            labels.clear();
            setVisibility(VISIBLE);
            // Example: two labels with isMyPage false fill slots 0 and 1 and leave slot 2
            // invisible; five labels with isMyPage true show only the first four.
            for (int i = 0; i < count; i++) {
                if (i < moreLabels.size()) {
                    labels.add(moreLabels.get(i));
                } else {
                    labels.add(null);
                }
                bindLabel(labelViews.get(i), labels.get(i), uin);
            }

        }

    }

    public final void bindLabel(View labelView, Label label, String uin) {
        if (label == null) {
            // INVISIBLE rather than GONE, so the empty slot keeps its space and the filled ones
            // stay in place.
            labelView.setVisibility(INVISIBLE);
        } else {
            labelView.setVisibility(VISIBLE);
            TextView title = labelView.findViewById(ViewIds.labelName);
            ImageView pic = labelView.findViewById(ViewIds.labelPic);
            // The picture and the name both open the same detail page.
            pic.setOnClickListener(view -> onIconClick(label, uin, view));
            title.setText(label.getLabelName());
            title.setOnClickListener(view -> onTextClick(label, uin, view));
            // An empty or null picture URL falls back to the placeholder drawable instead of a
            // Glide load.
            if (!TextUtils.isEmpty(label.getLabelPic())) {
                GlideUtils.with(getContext())
                        .load(label.getLabelPic())
                        .imageCDNParams(GlideUtils.ImageCDNParams.FULL_SCREEN)
                        .into(pic);
            } else {
                pic.setImageResource(DrawableRes.placeholderLabelPic);
            }
        }
    }

    private void onTextClick(Label label, String uin, View view) {
        openLabelDetail(label, uin);
    }

    private void onIconClick(Label label, String uin, View view) {
        openLabelDetail(label, uin);
    }

}
