package ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.R;

/**
 * Group-buy poster (layout top_ktt_poster) that the keyboard renders to a bitmap.
 */
public final class KttPosterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView sharePosterMainPic;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final ImageView qrCode;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView nickName;
    @NonNull
    public final TextView time;

    private KttPosterBinding(@NonNull LinearLayout rootView, @NonNull ImageView sharePosterMainPic,
                             @NonNull ImageView avatar, @NonNull ImageView qrCode, @NonNull TextView title,
                             @NonNull TextView price, @NonNull TextView nickName, @NonNull TextView time) {
        this.rootView = rootView;
        this.sharePosterMainPic = sharePosterMainPic;
        this.avatar = avatar;
        this.qrCode = qrCode;
        this.title = title;
        this.price = price;
        this.nickName = nickName;
        this.time = time;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KttPosterBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.top_ktt_poster, null, false));
    }

    @NonNull
    public static KttPosterBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.share_poster_main_pic, R.id.poster_avatar, R.id.poster_qr_code, R.id.poster_title,
                R.id.poster_price, R.id.poster_nick_name, R.id.poster_time};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new KttPosterBinding((LinearLayout) rootView, (ImageView) views[0], (ImageView) views[1],
                (ImageView) views[2], (TextView) views[3], (TextView) views[4], (TextView) views[5],
                (TextView) views[6]);
    }
}
