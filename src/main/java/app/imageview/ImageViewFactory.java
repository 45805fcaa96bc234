/*
 * Builds the views that show an image and loads a Uri or File into them. A plain ImageView takes
 * an optional scale type, and a SubsamplingScaleImageView is used for large images. createView
 * picks the view by scene: scenes 1 and 2 go to createDefaultView, which returns null unless a
 * subclass overrides it, and every other scene gets a subsampling view. The image setters check
 * the view's runtime type and skip views of any other type.
 */
package app.imageview;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class ImageViewFactory {

    /**
     * 创建默认的ImageView
     */
    public View createImageView(Context context, ImageView.ScaleType scaleType, boolean enableWebpGif) {
        ImageView imageView = new ImageView(context);
        // A null scale type leaves the ImageView with its default scaling.
        if (scaleType != null) {
            imageView.setScaleType(scaleType);
        }
        return imageView;
    }

    /**
     * 创建高清大图SubsamplingScaleImageView
     */
    public SubsamplingScaleImageView createSubsamplingView(Context context) {
        return new SubsamplingScaleImageView(context);
    }

    public View createDefaultView(Context context,int scene,int transitionMode) {
        return null;
    }
    public final View createView(Context context,int scene,int transitionMode) {
        // Any scene other than 1 or 2, such as 0 or 3, gets the subsampling view.
        if(scene != 1 && scene != 2){
            return createSubsamplingView(context);
        }
        return createDefaultView(context, scene, transitionMode);
    }
    public boolean isSupportedMode(int transitionMode){
        // Only modes 1 and 2 count as supported, and createView does not check this.
        return transitionMode == 1 || transitionMode == 2;
    }
    public void applyUriSource(View imageView, Uri imageURI) {

    }

    public void applyFileSource(View imageView, int scene, File localImagePath) {
    }

    public void setImageUri(View imageView, Uri imageURI) {
        // Only subsampling views load from a Uri here, and any other view is left as it was.
        if (imageView instanceof SubsamplingScaleImageView) {
            ((SubsamplingScaleImageView) imageView).setImage(ImageSource.uri(imageURI));
        }
    }
    public void setImageFile(View imageView, File localImagePath) {
        // Only ImageView instances load from a File here, and any other view is left unchanged.
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageURI(Uri.fromFile(localImagePath));
        }
    }
}
