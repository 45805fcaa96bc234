package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.R;

/**
 * Footer of a setting panel: the batch-set button over the goods list. Binds an included section
 * only.
 */
public final class PanelFooterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView batchSetButton;

    @NonNull
    public final RecyclerView recyclerView;

    public PanelFooterBinding(@NonNull LinearLayout root, @NonNull TextView batchSetButton,
                              @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.batchSetButton = batchSetButton;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PanelFooterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.panel_batch_set_button;
            TextView batchSetButton = ViewBindings.findChildViewById(rootView, id);
            if (batchSetButton == null) {
                break missingId;
            }
            id = R.id.panel_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new PanelFooterBinding((LinearLayout) rootView, batchSetButton, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
