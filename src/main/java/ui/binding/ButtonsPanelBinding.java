/*
 * Gives typed access to the seven child views of the buttons panel layout and to its root. inflate
 * creates the layout from GroupBuyLayouts.buttons_panel and passes the new view to bind; bind can
 * also be called on a view that already holds the layout. bind looks the children up in a fixed
 * order and builds the binding only when every lookup succeeds.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;

public final class ButtonsPanelBinding implements ViewBinding {
    /**
     * The exact view passed to bind, cast to LinearLayout; getRoot returns this object.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final LinearLayout buttonBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView leftText;

    @NonNull
    public final TextView rightText;

    public ButtonsPanelBinding(@NonNull LinearLayout root, @NonNull Button confirmButton,
                               @NonNull Button cancelButton, @NonNull LinearLayout buttonBar,
                               @NonNull TextView titleText, @NonNull TextView messageText,
                               @NonNull TextView leftText, @NonNull TextView rightText) {
        this.root = root;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.buttonBar = buttonBar;
        this.titleText = titleText;
        this.messageText = messageText;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ButtonsPanelBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Giving parent while passing false lets the inflater build layout parameters suited to
        // that parent without adding the view, so the view is added at most once, below.
        View root = inflater.inflate(GroupBuyLayouts.buttons_panel, parent, false);
        // With attachToParent true, parent must be non-null or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonsPanelBinding bind(@NonNull View view) {
        // id always holds the id being looked up, so the exception names the first missing view;
        // with confirm_button found and cancel_button absent, id ends as cancel_button.
        int id = GroupBuyIds.confirm_button;
        // findChildViewById searches the views below view, not view itself, and returns null when
        // nothing matches; the result is cast to Button on assignment, so a non-Button with this
        // id throws ClassCastException.
        Button confirmButton = ViewBindings.findChildViewById(view, id);
        if (confirmButton != null) {
            id = GroupBuyIds.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(view, id);
            if (cancelButton != null) {
                id = GroupBuyIds.button_bar;
                LinearLayout buttonBar = ViewBindings.findChildViewById(view, id);
                if (buttonBar != null) {
                    id = GroupBuyIds.title_text;
                    TextView titleText = ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = GroupBuyIds.message_text;
                        TextView messageText = ViewBindings.findChildViewById(view, id);
                        if (messageText != null) {
                            id = GroupBuyIds.left_text;
                            TextView leftText = ViewBindings.findChildViewById(view, id);
                            if (leftText != null) {
                                id = GroupBuyIds.right_text;
                                TextView rightText = ViewBindings.findChildViewById(view, id);
                                if (rightText != null) {
                                    return new ButtonsPanelBinding((LinearLayout) view,
                                            confirmButton, cancelButton, buttonBar,
                                            titleText, messageText, leftText, rightText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
