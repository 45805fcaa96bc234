package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.R;

/**
 * Binding of the album share dialog (personal_page_album): the shared image on a card, with save
 * and cancel.
 */
public final class PersonalPageAlbumBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final View blankView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView confirmView;
    @NonNull
    public final TextView cancelView;

    private PersonalPageAlbumBinding(@NonNull FrameLayout root, @NonNull View blankView,
                                     @NonNull ImageView imageView, @NonNull TextView confirmView,
                                     @NonNull TextView cancelView) {
        this.root = root;
        this.blankView = blankView;
        this.imageView = imageView;
        this.confirmView = confirmView;
        this.cancelView = cancelView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static PersonalPageAlbumBinding bind(@NonNull View rootView) {
        return new PersonalPageAlbumBinding((FrameLayout) rootView,
                required(rootView, R.id.personal_page_album_blank),
                required(rootView, R.id.personal_page_album_image),
                required(rootView, R.id.personal_page_album_confirm),
                required(rootView, R.id.personal_page_album_cancel));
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
