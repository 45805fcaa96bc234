/*
 * Binds a layout rooted at a LinearLayout with an EditText, a RoundImageView and two text views.
 * bind resolves the four children in order and casts the root only after all are found; otherwise
 * it throws with the first missing id.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

public final class SearchInputBinding implements ViewBinding {
    /**
     * The view passed to bind; getRoot returns it.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final EditText input;

    @NonNull
    public final RoundImageView avatar;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView hint;

    public SearchInputBinding(@NonNull LinearLayout root, @NonNull EditText input,
                              @NonNull RoundImageView avatar, @NonNull TextView label,
                              @NonNull TextView hint) {
        this.root = root;
        this.input = input;
        this.avatar = avatar;
        this.label = label;
        this.hint = hint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchInputBinding bind(@NonNull View view) {
        // With search_input and search_avatar found but search_label absent, id ends as
        // search_label and the exception names it.
        int id = GroupBuyIds.search_input;
        // A child with this id that is not an EditText fails the generic cast on assignment with
        // ClassCastException.
        EditText input = ViewBindings.findChildViewById(view, id);
        if (input != null) {
            id = GroupBuyIds.search_avatar;
            RoundImageView avatar = ViewBindings.findChildViewById(view, id);
            if (avatar != null) {
                id = GroupBuyIds.search_label;
                TextView label = ViewBindings.findChildViewById(view, id);
                if (label != null) {
                    id = GroupBuyIds.search_hint;
                    TextView hint = ViewBindings.findChildViewById(view, id);
                    if (hint != null) {
                        // The root must be a LinearLayout for this cast to succeed.
                        return new SearchInputBinding((LinearLayout) view, input, avatar, label, hint);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
