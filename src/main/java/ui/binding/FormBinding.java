/*
 * Binds a form layout rooted at a LinearLayout: three EditText inputs, three LinearLayout
 * sections, a RoundImageView and nine TextView labels, sixteen child views in all. inflate builds
 * the layout from GroupBuyLayouts.form and passes the new view to bind; bind can also run on a
 * view that already holds the layout. bind resolves the children in a fixed nested order, each
 * lookup running only if the previous one succeeded, and returns a binding only when all sixteen
 * are found. Otherwise it throws, naming the first id that was missing. The fields are final, so
 * the set of views never changes after construction.
 */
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
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

public final class FormBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout; getRoot returns this object, and after
     * inflate it is the newly inflated layout.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final EditText addressInput;

    /**
     * sectionA, sectionB and sectionC are found by name_section, phone_section and
     * address_section, in that order.
     */
    @NonNull
    public final LinearLayout sectionA;

    @NonNull
    public final LinearLayout sectionB;

    @NonNull
    public final LinearLayout sectionC;

    /**
     * Must be a RoundImageView or a subclass, since the lookup result is assigned to that type.
     */
    @NonNull
    public final RoundImageView photo;

    /**
     * The nine label fields come from ids label_title through label_footer, matched by name.
     */
    @NonNull
    public final TextView labelTitle;

    @NonNull
    public final TextView labelPrice;

    @NonNull
    public final TextView labelStock;

    @NonNull
    public final TextView labelDesc;

    @NonNull
    public final TextView labelTag;

    @NonNull
    public final TextView labelDate;

    @NonNull
    public final TextView labelStatus;

    @NonNull
    public final TextView labelNote;

    @NonNull
    public final TextView labelFooter;

    /**
     * Parameters come in the same order bind supplies them; many share a type, so swapping two
     * TextView arguments would still compile and would swap the fields.
     */
    public FormBinding(@NonNull LinearLayout root, @NonNull EditText nameInput,
                       @NonNull EditText phoneInput, @NonNull EditText addressInput,
                       @NonNull LinearLayout sectionA, @NonNull LinearLayout sectionB,
                       @NonNull LinearLayout sectionC, @NonNull RoundImageView photo,
                       @NonNull TextView labelTitle, @NonNull TextView labelPrice,
                       @NonNull TextView labelStock, @NonNull TextView labelDesc,
                       @NonNull TextView labelTag, @NonNull TextView labelDate,
                       @NonNull TextView labelStatus, @NonNull TextView labelNote,
                       @NonNull TextView labelFooter) {
        this.root = root;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.addressInput = addressInput;
        this.sectionA = sectionA;
        this.sectionB = sectionB;
        this.sectionC = sectionC;
        this.photo = photo;
        this.labelTitle = labelTitle;
        this.labelPrice = labelPrice;
        this.labelStock = labelStock;
        this.labelDesc = labelDesc;
        this.labelTag = labelTag;
        this.labelDate = labelDate;
        this.labelStatus = labelStatus;
        this.labelNote = labelNote;
        this.labelFooter = labelFooter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Passing parent with false gives the inflater a parent for layout parameters without
        // attaching; attachment happens once, below, and only if requested.
        View root = inflater.inflate(GroupBuyLayouts.form, parent, false);
        // If attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the inflated root whether or not it was attached.
        return bind(root);
    }

    @NonNull
    public static FormBinding bind(@NonNull View view) {
        // id is overwritten before every lookup, so when a null check fails it holds the missing
        // view's id; if every view up to label_desc is found but label_tag is not, the message
        // names label_tag.
        int id = GroupBuyIds.name_input;
        // findChildViewById searches the views below view, not view itself, and returns null when
        // none has the id; its generic result is cast to EditText here, so a matching view of
        // another type throws ClassCastException instead.
        EditText nameInput = ViewBindings.findChildViewById(view, id);
        if (nameInput != null) {
            id = GroupBuyIds.phone_input;
            EditText phoneInput = ViewBindings.findChildViewById(view, id);
            if (phoneInput != null) {
                id = GroupBuyIds.address_input;
                EditText addressInput = ViewBindings.findChildViewById(view, id);
                if (addressInput != null) {
                    // Lookups run inputs, then sections, then photo, then labels; when several
                    // views are missing, this order decides which one is reported.
                    id = GroupBuyIds.name_section;
                    LinearLayout sectionA = ViewBindings.findChildViewById(view, id);
                    if (sectionA != null) {
                        id = GroupBuyIds.phone_section;
                        LinearLayout sectionB = ViewBindings.findChildViewById(view, id);
                        if (sectionB != null) {
                            id = GroupBuyIds.address_section;
                            LinearLayout sectionC = ViewBindings.findChildViewById(view, id);
                            if (sectionC != null) {
                                id = GroupBuyIds.photo_image;
                                RoundImageView photo = ViewBindings.findChildViewById(view, id);
                                if (photo != null) {
                                    // The nine label lookups follow the same pattern, and a
                                    // failure in any of them stops all later lookups.
                                    id = GroupBuyIds.label_title;
                                    TextView labelTitle = ViewBindings.findChildViewById(view, id);
                                    if (labelTitle != null) {
                                        id = GroupBuyIds.label_price;
                                        TextView labelPrice = ViewBindings.findChildViewById(view, id);
                                        if (labelPrice != null) {
                                            id = GroupBuyIds.label_stock;
                                            TextView labelStock = ViewBindings.findChildViewById(view, id);
                                            if (labelStock != null) {
                                                id = GroupBuyIds.label_desc;
                                                TextView labelDesc = ViewBindings.findChildViewById(view, id);
                                                if (labelDesc != null) {
                                                    id = GroupBuyIds.label_tag;
                                                    TextView labelTag = ViewBindings.findChildViewById(view, id);
                                                    if (labelTag != null) {
                                                        id = GroupBuyIds.label_date;
                                                        TextView labelDate = ViewBindings.findChildViewById(view, id);
                                                        if (labelDate != null) {
                                                            id = GroupBuyIds.label_status;
                                                            TextView labelStatus = ViewBindings.findChildViewById(view, id);
                                                            if (labelStatus != null) {
                                                                id = GroupBuyIds.label_note;
                                                                TextView labelNote = ViewBindings.findChildViewById(view, id);
                                                                if (labelNote != null) {
                                                                    id = GroupBuyIds.label_footer;
                                                                    TextView labelFooter = ViewBindings.findChildViewById(view, id);
                                                                    if (labelFooter != null) {
                                                                        // The root is cast to LinearLayout only here, after
                                                                        // all sixteen lookups, so a missing child is
                                                                        // reported before a wrong root type.
                                                                        return new FormBinding(
                                                                                (LinearLayout) view,
                                                                                nameInput,
                                                                                phoneInput,
                                                                                addressInput,
                                                                                sectionA,
                                                                                sectionB,
                                                                                sectionC,
                                                                                photo,
                                                                                labelTitle,
                                                                                labelPrice,
                                                                                labelStock,
                                                                                labelDesc,
                                                                                labelTag,
                                                                                labelDate,
                                                                                labelStatus,
                                                                                labelNote,
                                                                                labelFooter);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
