/*
 * Binds an info panel rooted at a LinearLayout: a name text, a row container and five value texts.
 * inflate builds the layout from GroupBuyLayouts.info_panel and passes it to bind, which resolves
 * the seven children in order, builds the binding only if all are found, and casts the root last.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;

public final class InfoPanelBinding implements ViewBinding {
    /**
     * The view given to bind; getRoot returns it.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final LinearLayout row;

    /**
     * valueOne through valueFive come from info_value_one through info_value_five, in that order.
     */
    @NonNull
    public final TextView valueOne;

    @NonNull
    public final TextView valueTwo;

    @NonNull
    public final TextView valueThree;

    @NonNull
    public final TextView valueFour;

    @NonNull
    public final TextView valueFive;

    public InfoPanelBinding(@NonNull LinearLayout root, @NonNull TextView nameText,
                            @NonNull LinearLayout row, @NonNull TextView valueOne,
                            @NonNull TextView valueTwo, @NonNull TextView valueThree,
                            @NonNull TextView valueFour, @NonNull TextView valueFive) {
        this.root = root;
        this.nameText = nameText;
        this.row = row;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static InfoPanelBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Supplying parent while passing false lets the inflater create layout parameters for that
        // parent without attaching; the addView below then attaches exactly once when asked.
        View root = inflater.inflate(GroupBuyLayouts.info_panel, parent, false);
        // parent must be non-null when attachToParent is true, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoPanelBinding bind(@NonNull View view) {
        // Each lookup overwrites id first, so a null result leaves id pointing at the missing
        // view; with info_name and info_row found but info_value_one absent, the message names
        // info_value_one.
        int id = GroupBuyIds.info_name;
        // Returns null when no view below the root carries the id; a view of another type with
        // this id fails the cast to TextView.
        TextView nameText = ViewBindings.findChildViewById(view, id);
        if (nameText != null) {
            id = GroupBuyIds.info_row;
            LinearLayout row = ViewBindings.findChildViewById(view, id);
            if (row != null) {
                id = GroupBuyIds.info_value_one;
                TextView valueOne = ViewBindings.findChildViewById(view, id);
                if (valueOne != null) {
                    id = GroupBuyIds.info_value_two;
                    TextView valueTwo = ViewBindings.findChildViewById(view, id);
                    if (valueTwo != null) {
                        id = GroupBuyIds.info_value_three;
                        TextView valueThree = ViewBindings.findChildViewById(view, id);
                        if (valueThree != null) {
                            id = GroupBuyIds.info_value_four;
                            TextView valueFour = ViewBindings.findChildViewById(view, id);
                            if (valueFour != null) {
                                id = GroupBuyIds.info_value_five;
                                TextView valueFive = ViewBindings.findChildViewById(view, id);
                                if (valueFive != null) {
                                    // The LinearLayout cast runs only after all seven lookups
                                    // succeed.
                                    return new InfoPanelBinding((LinearLayout) view,
                                            nameText, row, valueOne, valueTwo,
                                            valueThree, valueFour, valueFive);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Never reached when all seven children exist.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
