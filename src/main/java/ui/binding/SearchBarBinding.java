/*
 * Binds a search bar made of a text input, a flexbox tag area and a hint label under a
 * LinearLayout root. bind takes an existing view, looks up the three children by ID in order and
 * throws naming the first one absent. It is used by the panel container for its search panel.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

public final class SearchBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final FlexboxLayout tagsLayout;

    @NonNull
    public final TextView hintText;

    public SearchBarBinding(@NonNull LinearLayout root, @NonNull EditText searchInput,
                            @NonNull FlexboxLayout tagsLayout, @NonNull TextView hintText) {
        this.root = root;
        this.searchInput = searchInput;
        this.tagsLayout = tagsLayout;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Requires rootView to be the bar's own LinearLayout root, for example the included search
     * panel; the three IDs are searched only below it.
     */
    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = GroupBuyIds.search_input;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = GroupBuyIds.tags_layout;
            FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // Casting happens only after all three lookups succeed, so a wrong root type shows up
            // as ClassCastException, not a missing-ID error.
            return new SearchBarBinding((LinearLayout) rootView, searchInput, tagsLayout, hintText);
        }
        // id names the lookup that broke the block: search input, tags layout or hint text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
