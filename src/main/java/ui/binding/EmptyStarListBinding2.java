package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.R;

/**
 * Binding of the batch commission form (batchSetRoot of gb_batch_set_commission_dialog): close,
 * the commission rate input and submit.
 */
public final class EmptyStarListBinding2 implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final EditText commissionInput;

    @NonNull
    public final TextView submitButton;

    public EmptyStarListBinding2(@NonNull LinearLayout root, @NonNull TextView closeButton,
                                 @NonNull EditText commissionInput, @NonNull TextView submitButton) {
        this.root = root;
        this.closeButton = closeButton;
        this.commissionInput = commissionInput;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static EmptyStarListBinding2 bind(@NonNull View rootView) {
        TextView closeButton = required(rootView, R.id.batchSetClose);
        EditText commissionInput = required(rootView, R.id.batchSetInput);
        TextView submitButton = required(rootView, R.id.batchSetSubmit);
        return new EmptyStarListBinding2((LinearLayout) rootView, closeButton, commissionInput, submitButton);
    }

    @NonNull
    private static <T extends View> T required(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return view;
    }
}
