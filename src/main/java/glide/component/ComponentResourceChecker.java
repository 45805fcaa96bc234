/*
 * Accepts a URL by BusinessFacade.isValid when pnet is enabled, and otherwise only if
 * DomainDetector.isOwnDomain reports it as an own domain.
 */
package glide.component;

import androidx.annotation.NonNull;

import app.cdn2.CdnUrlFilter;
import app.image2.DomainDetector;

import com.valdanor.pinduoduo.glide.config.ImageFlowControl;

import image.business.BusinessFacade;

public class ComponentResourceChecker implements CdnUrlFilter {
    @Override
    public boolean accept(@NonNull String s) {
        if(ImageFlowControl.getInstance().isPnetEnabled()) {
            return BusinessFacade.isValid(s);
        }
        return DomainDetector.isOwnDomain(s);
    }
}
