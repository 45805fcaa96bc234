package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.R;

/**
 * Header of a setting panel: cancel and confirm buttons. Binds an included section only.
 */
public final class PanelHeaderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView confirmButton;

    public PanelHeaderBinding(@NonNull LinearLayout root, @NonNull TextView cancelButton,
                              @NonNull TextView confirmButton) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PanelHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.panel_cancel_button;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.panel_confirm_button;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            return new PanelHeaderBinding((LinearLayout) rootView, cancelButton, confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
