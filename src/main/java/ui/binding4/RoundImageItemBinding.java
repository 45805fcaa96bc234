/*
 * Binds an item layout with a LinearLayout root holding a round avatar image and three text views
 * for name, time and content. inflate loads it unattached, optionally adds it to the parent, and
 * passes the root to bind. bind resolves the four children in order and builds the binding only
 * when all are present.
 */
package ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.chat.ChatLayoutIds;
import com.valdanor.kuaituantuan.chat.IdRes;

public final class RoundImageItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final RoundImageView avatarView;
    @NonNull
    public final AppCompatTextView nameView;
    @NonNull
    public final AppCompatTextView timeView;
    @NonNull
    public final AppCompatTextView contentView;

    public RoundImageItemBinding(@NonNull LinearLayout rootView,
                                 @NonNull RoundImageView avatarView,
                                 @NonNull AppCompatTextView nameView,
                                 @NonNull AppCompatTextView timeView,
                                 @NonNull AppCompatTextView contentView) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.timeView = timeView;
        this.contentView = contentView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RoundImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Passing false keeps the inflater from attaching. With attachToParent true the view is
        // then added here by hand, which needs a non-null parent.
        View root = inflater.inflate(ChatLayoutIds.roundImageItemLayoutRes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundImageItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in the order avatar, name, time, content, and the first null breaks out.
            // So if name and time are both absent, the error reports nameViewId.
            id = IdRes.avatarViewId;
            RoundImageView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) break missingId;

            id = IdRes.nameViewId;
            AppCompatTextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) break missingId;

            id = IdRes.timeViewId;
            AppCompatTextView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) break missingId;

            id = IdRes.contentViewId;
            AppCompatTextView contentView = ViewBindings.findChildViewById(rootView, id);
            // Each check must come before the constructor because the fields are declared
            // non-null.
            if (contentView == null) break missingId;

            // The LinearLayout cast happens last, so a wrong root type is only detected after all
            // four children are found.
            return new RoundImageItemBinding((LinearLayout) rootView, avatarView, nameView,
                    timeView, contentView);
        }
        // id still holds the failed lookup's id, which is turned into a resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
