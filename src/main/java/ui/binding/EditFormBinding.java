/*
 * Gives typed access to an edit-form layout holding three text inputs, a section container, header
 * and footer areas, and a title and subtitle. The view tree is built by inflate, which hands it to
 * bind. bind looks up eight children by ID in a fixed order and stops at the first one missing.
 * All lookups must succeed before the constructor runs, so a finished instance never holds a null
 * field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;

public final class EditFormBinding implements ViewBinding {
    /**
     * Root of the inflated layout, and the value getRoot returns; bind casts the passed view to
     * RelativeLayout, so any other root type fails with ClassCastException before this object
     * exists.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final EditText firstInput;

    @NonNull
    public final EditText secondInput;

    @NonNull
    public final EditText thirdInput;

    @NonNull
    public final LinearLayout sectionLayout;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    public EditFormBinding(@NonNull RelativeLayout root, @NonNull EditText firstInput,
                           @NonNull EditText secondInput, @NonNull EditText thirdInput,
                           @NonNull LinearLayout sectionLayout, @NonNull RelativeLayout headerLayout,
                           @NonNull RelativeLayout footerLayout, @NonNull TextView titleText,
                           @NonNull TextView subtitleText) {
        this.root = root;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.sectionLayout = sectionLayout;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Builds a new view tree from the edit-form layout resource and binds it; each call yields
     * fresh views, so two bindings never share children.
     */
    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here lets the inflater use parent to build layout params without
        // attaching; attachment is decided separately below, so bind always receives the inflated
        // root itself, not parent.
        View root = inflater.inflate(GroupBuyLayouts.edit_form, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws; with false, a
        // null parent is accepted and the caller adds the root later.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditFormBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names the first view that
        // was not found.
        int id;
        // Each failed lookup breaks out of this labeled block and skips the constructor call;
        // control falls through to the error path only on a miss, because success returns from
        // inside the block.
        missingId: {
            id = GroupBuyIds.first_input;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null on no match, which the check below turns into a break.
            EditText firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = GroupBuyIds.second_input;
            EditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = GroupBuyIds.third_input;
            EditText thirdInput = ViewBindings.findChildViewById(rootView, id);
            if (thirdInput == null) {
                break missingId;
            }

            id = GroupBuyIds.section_layout;
            LinearLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.header_layout;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.footer_layout;
            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = GroupBuyIds.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new EditFormBinding((RelativeLayout) rootView, firstInput, secondInput, thirdInput,
                    sectionLayout, headerLayout, footerLayout, titleText, subtitleText);
        }
        // Turns the numeric ID into its full resource name for the message, for example the name
        // of the second input when only that view is absent; an ID unknown to these resources
        // makes getResourceName throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
