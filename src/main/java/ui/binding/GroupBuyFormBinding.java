/*
 * Binds the group_buy_form layout: a RelativeLayout root with check boxes, two text inputs, six
 * sub-layouts, seven labels and two dividers. inflate creates the layout and passes its root to
 * bind. bind looks up every required id in a fixed order and either constructs the binding with
 * all of them or throws, naming the first id it could not find. The fields are final and public,
 * so callers read the views directly after binding and nothing is looked up again.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GroupBuyFormBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final CheckBox fourthCheckBox;

    @NonNull
    public final CheckBox secondCheckBox;

    @NonNull
    public final CheckBox thirdCheckBox;

    @NonNull
    public final CheckBox firstCheckBox;

    /**
     * Typed as DrawableSizeTextView, so bind's cast requires the layout to use that class for
     * form_drawable_text, not a plain TextView.
     */
    @NonNull
    public final DrawableSizeTextView textView;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final RelativeLayout firstLayout;

    @NonNull
    public final RelativeLayout secondLayout;

    @NonNull
    public final RelativeLayout thirdLayout;

    @NonNull
    public final RelativeLayout fourthLayout;

    @NonNull
    public final RelativeLayout fifthLayout;

    @NonNull
    public final RelativeLayout sixthLayout;

    @NonNull
    public final TextView labelText1;

    @NonNull
    public final TextView labelText2;

    @NonNull
    public final TextView labelText3;

    @NonNull
    public final TextView labelText4;

    @NonNull
    public final TextView labelText5;

    @NonNull
    public final TextView labelText6;

    @NonNull
    public final TextView labelText7;

    /**
     * Kept as a plain View, so bind applies no cast and the layout may use any view type for this
     * divider; secondDiv is handled the same way.
     */
    @NonNull
    public final View firstDiv;

    @NonNull
    public final View secondDiv;

    /**
     * Many parameters share a type: four CheckBox, six RelativeLayout besides root, and seven
     * labelText TextViews besides subtitleText. Swapping two of them still compiles, so the call
     * in bind must follow this exact positional order.
     */
    public GroupBuyFormBinding(@NonNull RelativeLayout root, @NonNull TextView subtitleText,
            @NonNull CheckBox fourthCheckBox, @NonNull CheckBox secondCheckBox,
            @NonNull CheckBox thirdCheckBox, @NonNull CheckBox firstCheckBox,
            @NonNull DrawableSizeTextView textView, @NonNull EditText nameInput,
            @NonNull EditText phoneInput, @NonNull RelativeLayout firstLayout,
            @NonNull RelativeLayout secondLayout, @NonNull RelativeLayout thirdLayout,
            @NonNull RelativeLayout fourthLayout, @NonNull RelativeLayout fifthLayout,
            @NonNull RelativeLayout sixthLayout, @NonNull TextView labelText1,
            @NonNull TextView labelText2, @NonNull TextView labelText3,
            @NonNull TextView labelText4, @NonNull TextView labelText5, @NonNull TextView labelText6,
            @NonNull TextView labelText7, @NonNull View firstDiv, @NonNull View secondDiv) {
        this.root = root;
        this.subtitleText = subtitleText;
        this.fourthCheckBox = fourthCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.firstCheckBox = firstCheckBox;
        this.textView = textView;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.fifthLayout = fifthLayout;
        this.sixthLayout = sixthLayout;
        this.labelText1 = labelText1;
        this.labelText2 = labelText2;
        this.labelText3 = labelText3;
        this.labelText4 = labelText4;
        this.labelText5 = labelText5;
        this.labelText6 = labelText6;
        this.labelText7 = labelText7;
        this.firstDiv = firstDiv;
        this.secondDiv = secondDiv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuyFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false and handled by addView below, so parent gives only layout
        // parameters. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(GroupBuyLayouts.group_buy_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Every field of the result points into the freshly inflated tree, whether or not it was
        // attached.
        return bind(root);
    }

    @NonNull
    public static GroupBuyFormBinding bind(@NonNull View rootView) {
        // After a break this still holds the id that came back null, which is why it is declared
        // outside the labeled block.
        int id;
        missingId: {
            // subtitleText is found by top_text. GroupBuyListBinding2 in this package binds the
            // same id to its titleText field.
            id = GroupBuyIds.top_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Check boxes are looked up fourth, second, third, first. This order, not the
            // numbering, decides which id is reported when several are absent.
            id = GroupBuyIds.form_fourth_check_box;
            CheckBox fourthCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (fourthCheckBox == null) {
                break missingId;
            }

            id = GroupBuyIds.form_second_check_box;
            CheckBox secondCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (secondCheckBox == null) {
                break missingId;
            }

            id = GroupBuyIds.form_third_check_box;
            CheckBox thirdCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (thirdCheckBox == null) {
                break missingId;
            }

            id = GroupBuyIds.form_first_check_box;
            CheckBox firstCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (firstCheckBox == null) {
                break missingId;
            }

            // If a view with this id exists but is of another class, the cast throws
            // ClassCastException, which the missingId path does not catch.
            id = GroupBuyIds.form_drawable_text;
            DrawableSizeTextView textView = (DrawableSizeTextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // nameInput and phoneInput are only located here; this class reads and checks none of
            // their text.
            id = GroupBuyIds.form_name_input;
            EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = GroupBuyIds.form_phone_input;
            EditText phoneInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = GroupBuyIds.form_first_layout;
            RelativeLayout firstLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.form_second_layout;
            RelativeLayout secondLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.form_third_layout;
            RelativeLayout thirdLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (thirdLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.form_fourth_layout;
            RelativeLayout fourthLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fourthLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.form_fifth_layout;
            RelativeLayout fifthLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fifthLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.form_sixth_layout;
            RelativeLayout sixthLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (sixthLayout == null) {
                break missingId;
            }

            // The seven labels are checked in numeric order. A miss on form_label_text4 means
            // labels one to three were found and five to seven were never looked up.
            id = GroupBuyIds.form_label_text1;
            TextView labelText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText1 == null) {
                break missingId;
            }

            id = GroupBuyIds.form_label_text2;
            TextView labelText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText2 == null) {
                break missingId;
            }

            id = GroupBuyIds.form_label_text3;
            TextView labelText3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText3 == null) {
                break missingId;
            }

            id = GroupBuyIds.form_label_text4;
            TextView labelText4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText4 == null) {
                break missingId;
            }

            id = GroupBuyIds.form_label_text5;
            TextView labelText5 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText5 == null) {
                break missingId;
            }

            id = GroupBuyIds.form_label_text6;
            TextView labelText6 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText6 == null) {
                break missingId;
            }

            id = GroupBuyIds.form_label_text7;
            TextView labelText7 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText7 == null) {
                break missingId;
            }

            // Dividers are fetched without a cast, so only their presence is checked.
            id = GroupBuyIds.form_first_divider;
            View firstDiv = ViewBindings.findChildViewById(rootView, id);
            if (firstDiv == null) {
                break missingId;
            }

            id = GroupBuyIds.form_second_divider;
            View secondDiv = ViewBindings.findChildViewById(rootView, id);
            if (secondDiv == null) {
                break missingId;
            }

            // Arguments follow the constructor's positional order, which differs from the lookup
            // order above (the check boxes come first here as fourth, second, third, first,
            // matching the parameters). The root cast requires a RelativeLayout.
            return new GroupBuyFormBinding((RelativeLayout) rootView, subtitleText, fourthCheckBox, secondCheckBox,
                    thirdCheckBox, firstCheckBox, textView, nameInput, phoneInput, firstLayout,
                    secondLayout, thirdLayout, fourthLayout, fifthLayout, sixthLayout,
                    labelText1, labelText2, labelText3, labelText4, labelText5, labelText6,
                    labelText7, firstDiv, secondDiv);
        }
        // Reached only through a break. id holds the first id in the sequence above that had no
        // view, and the message carries its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
