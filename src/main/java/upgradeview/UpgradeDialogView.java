package upgradeview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.app_upgrade.bean.AppUpgradeInfo;

/**
 * Content of the app upgrade dialog: title, subtitle, the release notes (scrolling between the
 * min and max height) and the install button; a forced upgrade has no close button.
 */
public class UpgradeDialogView {

    @NonNull
    private final View contentView;
    @NonNull
    private final TextView closeView;
    @NonNull
    private final TextView installView;
    @NonNull
    private final TextView tipsView;
    @NonNull
    private final ScrollView contentScroll;

    public UpgradeDialogView(@NonNull Activity activity, @NonNull AppUpgradeInfo info) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.top_upgrade_dialog, null);
        closeView = contentView.findViewById(R.id.upgrade_close);
        installView = contentView.findViewById(R.id.upgrade_install);
        tipsView = contentView.findViewById(R.id.upgrade_tips);
        contentScroll = contentView.findViewById(R.id.upgrade_content_scroll);
        TextView titleView = contentView.findViewById(R.id.upgrade_title);
        TextView subtitleView = contentView.findViewById(R.id.upgrade_subtitle);

        titleView.setText(info.title);
        subtitleView.setText(info.subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(info.subtitle) ? View.GONE : View.VISIBLE);
        tipsView.setText(info.tips);
        if (!TextUtils.isEmpty(info.okText)) {
            installView.setText(info.okText);
        }
    }

    @NonNull
    public View getContentView() {
        return contentView;
    }

    public void setMinValue(int minHeight) {
        tipsView.setMinHeight(minHeight);
    }

    /**
     * Longer release notes scroll inside this height.
     */
    public void setMaxValue(final int maxHeight) {
        contentScroll.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentScroll.getViewTreeObserver().removeOnPreDrawListener(this);
                if (contentScroll.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams params = contentScroll.getLayoutParams();
                    params.height = maxHeight;
                    contentScroll.setLayoutParams(params);
                    return false;
                }
                return true;
            }
        });
    }

    public void setForceUpgrade() {
        closeView.setVisibility(View.GONE);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * The package is already downloaded: the button installs it.
     */
    public void showInstalledState() {
        installView.setText(R.string.top_upgrade_install);
        tipsView.append("\n\n");
        tipsView.append(contentView.getResources().getString(R.string.top_upgrade_downloaded));
    }

    public void setInstallClickListener(View.OnClickListener listener) {
        installView.setOnClickListener(listener);
    }
}
