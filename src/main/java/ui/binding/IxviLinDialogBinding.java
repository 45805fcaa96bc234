package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.xm.kuaituantuan.groupbuy.R;

/**
 * Binding of the help-sell dialog (gb_ixvi_lin_dialog): close, the help-sell button, the image
 * grid or the cover, the title and the goods block.
 */
public final class IxviLinDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final TextView tvIxviLin;
    @NonNull
    public final FlexboxLayout flImages;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final GoodsBinding kttIxviLinGoods;

    public IxviLinDialogBinding(@NonNull LinearLayout root, @NonNull ImageView ivClose, @NonNull TextView tvIxviLin,
                                @NonNull FlexboxLayout flImages, @NonNull ImageView ivCover, @NonNull TextView tvTitle,
                                @NonNull GoodsBinding kttIxviLinGoods) {
        this.root = root;
        this.ivClose = ivClose;
        this.tvIxviLin = tvIxviLin;
        this.flImages = flImages;
        this.ivCover = ivCover;
        this.tvTitle = tvTitle;
        this.kttIxviLinGoods = kttIxviLinGoods;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static IxviLinDialogBinding bind(@NonNull View rootView) {
        return new IxviLinDialogBinding((LinearLayout) rootView,
                required(rootView, R.id.ixvi_close),
                required(rootView, R.id.ixvi_lin_button),
                required(rootView, R.id.ixvi_images),
                required(rootView, R.id.ixvi_cover),
                required(rootView, R.id.ixvi_title),
                GoodsBinding.bind(required(rootView, R.id.ixvi_goods)));
    }

    @NonNull
    static <T extends View> T required(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return view;
    }

    /**
     * The goods block of the dialog: title, price and end time.
     */
    public static final class GoodsBinding implements ViewBinding {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final TextView tvIxviLinTitle;
        @NonNull
        public final TextView tvIxviLinPrice;
        @NonNull
        public final TextView tvIxviLinEndTime;

        public GoodsBinding(@NonNull LinearLayout root, @NonNull TextView tvIxviLinTitle,
                            @NonNull TextView tvIxviLinPrice, @NonNull TextView tvIxviLinEndTime) {
            this.root = root;
            this.tvIxviLinTitle = tvIxviLinTitle;
            this.tvIxviLinPrice = tvIxviLinPrice;
            this.tvIxviLinEndTime = tvIxviLinEndTime;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return root;
        }

        @NonNull
        public static GoodsBinding bind(@NonNull View rootView) {
            return new GoodsBinding((LinearLayout) rootView,
                    required(rootView, R.id.ixvi_goods_title),
                    required(rootView, R.id.ixvi_goods_price),
                    required(rootView, R.id.ixvi_goods_end_time));
        }
    }
}
