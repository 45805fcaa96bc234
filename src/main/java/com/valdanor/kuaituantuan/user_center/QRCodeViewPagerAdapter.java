/*
 * Feeds a pager of share cards, one per QRCodeItemInfo, each either a photo album card or a mini
 * program card. getItemViewType maps the item's QRCodeType to view type 0 or 1, onCreateViewHolder
 * inflates the matching layout, and PagerViewHolder looks up only that layout's views.
 * onBindViewHolder loads the cover and texts, then either loads a ready mini program code image or
 * draws a QR code locally for a landing page URL. Each bound card also gets a new background: a
 * screen-sized solid color clipped to rounded corners.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.glide.GlideUtils;

import app.abtest.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

public class QRCodeViewPagerAdapter extends RecyclerView.Adapter<QRCodeViewPagerAdapter.PagerViewHolder> {
    private static final String TAG = "UserCenter.QRCodeViewPagerAdapter";

    /**
     * Holds the adapter's own copy of the cards; setData replaces the contents and redraws every
     * page.
     */
    private final List<QRCodeItemInfo> items = new ArrayList<>();
    private final Context context;
    private PagerViewHolder holder;

    public class PagerViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout frame;

        private ImageView image;

        private AppCompatTextView title;

        private AppCompatTextView subtitle;

        private ImageView qrImage;

        private LinearLayout linkContainer;

        private LinearLayout codeContainer;

        private TextView hintView;

        private TextView sideText;

        private TextView footerText;

        /**
         * Only the views of the given type are looked up. For a photo album card, linkContainer,
         * codeContainer, hintView, sideText and footerText stay null, so binding may touch them
         * only for mini program items.
         */
        public PagerViewHolder(@NonNull View itemView, QRCodeType qrCodeType) {
            super(itemView);
            if (qrCodeType == QRCodeType.PHOTO_ALBUM_CODE) {
                frame = (FrameLayout) itemView.findViewById(R.id.fl_share_qrcode_frame);
                image = (ImageView) itemView.findViewById(R.id.iv_share_qrcode_cover_image);
                title = (AppCompatTextView) itemView.findViewById(R.id.actv_share_qrcode_title);
                subtitle = (AppCompatTextView) itemView.findViewById(R.id.actv_share_qrcode_subtitle);
                qrImage = (ImageView) itemView.findViewById(R.id.iv_share_qrcode_image);
            } else if (qrCodeType == QRCodeType.MINI_PROGRAM_CODE) {
                frame = (FrameLayout)itemView.findViewById(R.id.fl_share_mini_program_code_frame);
                linkContainer = (LinearLayout)itemView.findViewById(R.id.ll_share_mini_program_link_container);
                codeContainer = (LinearLayout)itemView.findViewById(R.id.ll_share_mini_program_code_container);
                image = (ImageView)itemView.findViewById(R.id.iv_share_mini_program_cover_image);
                title = (AppCompatTextView)itemView.findViewById(R.id.actv_share_mini_program_title);
                subtitle = (AppCompatTextView)itemView.findViewById(R.id.actv_share_mini_program_subtitle);
                qrImage = (ImageView)itemView.findViewById(R.id.iv_share_mini_program_qrcode_image);
                hintView = (TextView)itemView.findViewById(R.id.tv_share_mini_program_desc);
                sideText = (TextView)itemView.findViewById(R.id.tv_share_mini_program_desc_2);
                footerText = (TextView)itemView.findViewById(R.id.tv_share_mini_program_desc_3);
            }
        }
    }

    public QRCodeViewPagerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        // getItemViewType returns view type 0 for PHOTO_ALBUM_CODE; any other value gets the mini
        // program layout.
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.activity_share_qrcode, parent, false);
            holder = new PagerViewHolder(v,QRCodeType.PHOTO_ALBUM_CODE);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.activity_share_mini_program_qrcode, parent, false);
            holder = new PagerViewHolder(v,QRCodeType.MINI_PROGRAM_CODE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull QRCodeViewPagerAdapter.PagerViewHolder holder, int position) {
        // The item's getTitle value is loaded as the cover image URL, with quarter-screen CDN
        // sizing.
        GlideUtils.with(context).load(items.get(position).getTitle()).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(holder.image);
        String title = items.get(position).getCopywriter();
        // Copy longer than 15 characters is cut to 14 characters plus an ellipsis, so a
        // 16-character title shows as its first 14 characters and "...", 17 in all. getCopywriter
        // must not return null, since its length is read directly.
        if (title.length() > 15){
            title = title.substring(0, 14) + "...";
        }
        holder.title.setText(title);
        if (items.get(position).getType() == QRCodeType.MINI_PROGRAM_CODE){
            // A null or empty poster URL falls back to the mini program string resource. Otherwise
            // the value is shown as the subtitle, cut to 19 characters plus "..." when it is
            // longer than 20.
            if (items.get(position).getPosterUrl() == null || items.get(position).getPosterUrl().equals("")){
                holder.subtitle.setText(context.getResources().getString(R.string.ktt_mini_program));
            }else {
                String subTitle = items.get(position).getPosterUrl();
                if (subTitle.length() > 20){
                    subTitle = subTitle.substring(0, 19) + "...";
                }
                holder.subtitle.setText(subTitle);
            }
            PLog.i(TAG,"mini_program_code : " + items.get(position).getQrCodeUrl());
            // The mini program code arrives as an image URL and is loaded as is, while the photo
            // album branch draws its code locally.
            GlideUtils.with(context).load(items.get(position).getQrCodeUrl()).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(holder.qrImage);
            // An empty description or the string "0" shows the link layout, with the icon URL
            // value as hint text. Any other description shows the code layout, with the icon URL
            // value beside the code and the description below it.
            if (TextUtils.isEmpty(items.get(position).getDescription()) || items.get(position).getDescription().equals("0")){
                holder.linkContainer.setVisibility(View.VISIBLE);
                holder.codeContainer.setVisibility(View.GONE);
                holder.hintView.setText(items.get(position).getIconUrl());
            }else {
                holder.linkContainer.setVisibility(View.GONE);
                holder.codeContainer.setVisibility(View.VISIBLE);
                holder.sideText.setText(items.get(position).getIconUrl());
                holder.footerText.setText(items.get(position).getDescription());
            }
        }else {
            // Photo album cards use the poster URL value as the subtitle without truncation.
            holder.subtitle.setText(items.get(position).getPosterUrl());
            PLog.i(TAG, "uin : " + items.get(position).getUin());
            // The landing URL is https on the remote web host, with a path from remote config
            // (default wsa_scan_landing.html) and owner_uin set to the item's uin.
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").authority(NetworkConfig.getRemoteWebHost());
            builder.appendPath(RemoteConfig.getInstance().getString("ktt_path_config.ktt_code_path", "wsa_scan_landing.html"));
            builder.appendQueryParameter("owner_uin", items.get(position).getUin());
            String url = builder.toString();
            PLog.i(TAG, "url : " + url);
            // The QR code is drawn 132dp square at the current density; at density 3.0 that is a
            // 396 by 396 pixel bitmap.
            holder.qrImage.setImageBitmap(BitmapUtils2.createQrCode(url, dpToPx(context, 132), dpToPx(context, 132), "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
        }
        // A new mask and a new solid bitmap are made on every bind; maskBitmaps recycles both and
        // keeps only the composite, which becomes the frame background.
        Bitmap compositeBitmap = maskBitmaps(createRoundedMask(),createSolidBackground());
        holder.frame.setBackground(new BitmapDrawable(compositeBitmap));
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero: 15dp at density
     * 2.75 gives 41.25, stored as 41.
     */
    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Fills a screen-sized RGB_565 bitmap with the frame color. RGB_565 has no alpha, so this
     * layer is fully opaque and the rounded shape comes only from the mask.
     */
    private Bitmap createSolidBackground() {
        int width = BitmapUtils2.getScreenWidth(context);
        int height = BitmapUtils2.getScreenHeight(context);

        Bitmap solidBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(solidBitmap);
        Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        solidPaint.setColor(context.getResources().getColor(R.color.qrcode_frame_background));
        canvas.drawRect(0, 0, width, height, solidPaint);

        return solidBitmap;
    }

    /**
     * Draws the frame color as a rounded rectangle the size of the screen, with 15dp corner radii,
     * on an ARGB_8888 bitmap, so the pixels outside each corner curve stay transparent.
     */
    private Bitmap createRoundedMask() {
        int width = BitmapUtils2.getScreenWidth(context);
        int height = BitmapUtils2.getScreenHeight(context);

        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint.setColor(context.getResources().getColor(R.color.qrcode_frame_background));
        maskCanvas.drawRoundRect(0, 0, width, height, dpToPx(context, 15), dpToPx(context, 15), maskPaint);

        return mask;
    }

    /**
     * Clips bitmap to the mask's alpha on a new screen-sized ARGB_8888 bitmap, then recycles both
     * inputs, so callers must not use them afterwards. Nothing is scaled, so any area the inputs
     * do not cover stays transparent.
     */
    private Bitmap maskBitmaps(Bitmap mask, Bitmap bitmap) {
        int originalWidth = BitmapUtils2.getScreenWidth(context);
        int originalHeight = BitmapUtils2.getScreenHeight(context);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

        Bitmap result = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // Compositing happens in an offscreen layer, so DST_IN affects only what was drawn inside
        // it. restoreToCount then writes the layer into result.
        int layerId = canvas.saveLayer(0, 0, originalWidth, originalHeight, null);

        canvas.drawBitmap(bitmap, 0, 0, paint);

        // DST_IN keeps the already drawn pixels only where the mask is opaque, scaled by the
        // mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);

        paint.setXfermode(null);
        canvas.restoreToCount(layerId);

        if (mask != null) {
            mask.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Replaces every page with a copy of data and redraws all of them; data must not be null,
     * since addAll is called on it.
     */
    public void setData(List<QRCodeItemInfo> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getType() == QRCodeType.PHOTO_ALBUM_CODE){
            return 0;
        }else {
            return 1;
        }
    }
}
