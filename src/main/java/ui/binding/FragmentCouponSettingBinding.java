package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.xm.kuaituantuan.groupbuy.R;

/**
 * Binding of the first-order coupon form (top_fragment_coupon_setting): amount, total number and
 * duration inputs, the usable-range row, the rules link and the confirm button with its cost.
 */
public final class FragmentCouponSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final EditText firstInput;
    @NonNull
    public final EditText secondInput;
    @NonNull
    public final EditText thirdInput;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final LinearLayout sectionLayout;
    @NonNull
    public final TextView titleText;

    public FragmentCouponSettingBinding(@NonNull LinearLayout root, @NonNull EditText firstInput,
                                        @NonNull EditText secondInput, @NonNull EditText thirdInput,
                                        @NonNull LinearLayout headerLayout, @NonNull TextView subtitleText,
                                        @NonNull LinearLayout footerLayout, @NonNull LinearLayout sectionLayout,
                                        @NonNull TextView titleText) {
        this.root = root;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.headerLayout = headerLayout;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
        this.sectionLayout = sectionLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentCouponSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        View root = inflater.inflate(R.layout.top_fragment_coupon_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCouponSettingBinding bind(@NonNull View rootView) {
        return new FragmentCouponSettingBinding((LinearLayout) rootView,
                IxviLinDialogBinding.required(rootView, R.id.coupon_first_input),
                IxviLinDialogBinding.required(rootView, R.id.coupon_second_input),
                IxviLinDialogBinding.required(rootView, R.id.coupon_third_input),
                IxviLinDialogBinding.required(rootView, R.id.coupon_header_layout),
                IxviLinDialogBinding.required(rootView, R.id.coupon_subtitle_text),
                IxviLinDialogBinding.required(rootView, R.id.coupon_footer_layout),
                IxviLinDialogBinding.required(rootView, R.id.coupon_section_layout),
                IxviLinDialogBinding.required(rootView, R.id.coupon_title_text));
    }
}
