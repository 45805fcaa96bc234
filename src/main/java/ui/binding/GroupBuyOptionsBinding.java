/*
 * Binds the group_buy_options layout: a RelativeLayout root holding two check boxes, a text input,
 * an image, three LinearLayouts, one nested RelativeLayout, a RecyclerView and two text views.
 * inflate creates the layout and passes its root to bind. bind resolves each id in turn, casting
 * it to the field's type, and either returns the full binding or throws, naming the first absent
 * id. Callers then work only with the public final fields.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GroupBuyOptionsBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final CheckBox secondCheckBox;

    @NonNull
    public final CheckBox firstCheckBox;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final ImageView imageView;

    /**
     * firstLayout to thirdLayout are LinearLayout but fourthLayout is a RelativeLayout. Changing
     * any of these view types in the layout requires changing the matching field, parameter and
     * cast together.
     */
    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final RelativeLayout fourthLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView labelText;

    /**
     * secondCheckBox comes before firstCheckBox here. Both are CheckBox, so passing them the other
     * way round compiles but swaps the fields.
     */
    public GroupBuyOptionsBinding(@NonNull RelativeLayout root, @NonNull TextView subtitleText,
            @NonNull CheckBox secondCheckBox, @NonNull CheckBox firstCheckBox,
            @NonNull EditText nameInput, @NonNull ImageView imageView,
            @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
            @NonNull LinearLayout thirdLayout, @NonNull RelativeLayout fourthLayout,
            @NonNull RecyclerView recyclerView, @NonNull TextView labelText) {
        this.root = root;
        this.subtitleText = subtitleText;
        this.secondCheckBox = secondCheckBox;
        this.firstCheckBox = firstCheckBox;
        this.nameInput = nameInput;
        this.imageView = imageView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.recyclerView = recyclerView;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuyOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so parent only supplies layout parameters; attachment then
        // happens through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(GroupBuyLayouts.group_buy_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupBuyOptionsBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it identifies the view that was not
        // found.
        int id;
        // A break from inside this block skips the constructor and lands on the throw.
        missingId: {
            id = GroupBuyIds.options_subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The second check box is looked up before the first. If both are absent,
            // options_second_check_box is the id reported.
            id = GroupBuyIds.options_second_check_box;
            CheckBox secondCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (secondCheckBox == null) {
                break missingId;
            }

            id = GroupBuyIds.options_first_check_box;
            CheckBox firstCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (firstCheckBox == null) {
                break missingId;
            }

            id = GroupBuyIds.options_name_input;
            EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            // The image is checked before the layouts. A missing image therefore stops binding
            // before any layout lookup runs.
            id = GroupBuyIds.options_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = GroupBuyIds.options_first_layout;
            LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.options_second_layout;
            LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.options_third_layout;
            LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (thirdLayout == null) {
                break missingId;
            }

            // Cast to RelativeLayout, unlike the three LinearLayout lookups before it. A
            // LinearLayout at this id would throw ClassCastException rather than take the
            // missingId path.
            id = GroupBuyIds.options_fourth_layout;
            RelativeLayout fourthLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fourthLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.options_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = GroupBuyIds.options_label_text;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded. The root itself must be a
            // RelativeLayout for this cast.
            return new GroupBuyOptionsBinding((RelativeLayout) rootView, subtitleText, secondCheckBox, firstCheckBox,
                    nameInput, imageView, firstLayout, secondLayout, thirdLayout, fourthLayout,
                    recyclerView, labelText);
        }
        // The id left from the failed lookup is resolved to its resource name, so the exception
        // text names the exact entry, such as options_label_text when only the last lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
