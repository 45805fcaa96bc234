package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.R;

/**
 * Body of a setting panel: title and subtitle. Binds an included section only.
 */
public final class PanelBodyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    public PanelBodyBinding(@NonNull LinearLayout root, @NonNull TextView titleText,
                            @NonNull TextView subtitleText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PanelBodyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.panel_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.panel_subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            return new PanelBodyBinding((LinearLayout) rootView, titleText, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
