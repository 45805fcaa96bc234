/*
 * Bottom-sheet dialog that previews a business card as an image plus up to four lines of text. The
 * constructor sets the layout and stores the five strings; onCreate later looks up the views,
 * loads the image through Glide and fills the texts, so the values must be passed at construction.
 * Tapping the close area dismisses the dialog.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.pinduoduo.glide.GlideUtils;

public class BusinessCardPreviewDialog extends SafeBottomSheetDialog {
    public String description;
    public TextView descriptionView;
    public LinearLayout closeLayout;
    public RoundImageView coverImage;
    public String imageUrl;
    public String secondary;
    public TextView secondaryView;
    public String tertiary;
    public TextView tertiaryView;
    public String title;
    public TextView titleText;

    public BusinessCardPreviewDialog(@NonNull Context context, String url, String mainTitle, String sub, String third, String fourth) {
        super(context);
        setContentView(LayoutRes2.businessCardPreviewDialog);
        // The layout is already set at this point, so viewIdZ can be found and its background
        // replaced with the bottom-sheet colour.
        getWindow().findViewById(ViewIds.viewIdZ).setBackgroundResource(ColorRes2.bottomSheetBackground);
        this.imageUrl = url;
        this.title = mainTitle;
        this.description = sub;
        this.secondary = third;
        this.tertiary = fourth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.viewIdH);
        this.closeLayout = linearLayout;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BusinessCardPreviewDialog.this.onCloseClick(view);
            }
        });
        this.coverImage = (RoundImageView) findViewById(ViewIds.viewIdW1);
        // The cover is requested with quarter-screen CDN parameters, and Glide loads
        // asynchronously, so the image view may stay empty for a moment.
        GlideUtils.with(getContext()).load(this.imageUrl).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(this.coverImage);
        TextView textView = (TextView) findViewById(ViewIds.viewIdLowerE2);
        this.titleText = textView;
        // The title is set even when empty or null, clearing any layout text; the three lines
        // below keep their layout text unless a non-empty value was given.
        textView.setText(this.title);
        this.descriptionView = (TextView) findViewById(ViewIds.viewIdR4);
        if (!TextUtils.isEmpty(this.description)) {
            this.descriptionView.setText(this.description);
        }
        this.secondaryView = (TextView) findViewById(ViewIds.viewIdZ1);
        if (!TextUtils.isEmpty(this.secondary)) {
            this.secondaryView.setText(this.secondary);
        }
        this.tertiaryView = (TextView) findViewById(ViewIds.viewIdLowerN3);
        if (!TextUtils.isEmpty(this.tertiary)) {
            this.tertiaryView.setText(this.tertiary);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }
}
