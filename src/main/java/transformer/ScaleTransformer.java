package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks pages beside the current one down to minScale and tells pages that listen how far they
 * are from the centre.
 */
public class ScaleTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - distance * (1f - minScale);
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (page instanceof AlphaChangeListener) {
            ((AlphaChangeListener) page).setAlphaFraction(1f - distance);
        }
    }
}
