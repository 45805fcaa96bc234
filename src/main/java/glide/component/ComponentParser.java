/*
 * Finds image bytes held as local component resources so an image request can skip the network.
 * The singleton comes from InstanceHolder, and its constructor loads the accepted extensions into
 * the static componentTypes list. loadComponentBytes takes the request's origin URL and keeps only
 * paths whose extension is listed. It then asks BusinessFacade for the resource keyed by host plus
 * path; a hit marks the request's data source as component, and the lookup time is stored on the
 * request.
 */
package glide.component;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.config.model.GlideOptimizeParams;

import util.TimeUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.cdn3.UrlUtil;

import app.imageinfo.ImageInfo2;

import image.business.BusinessFacade;

public class ComponentParser {

    public static ComponentParser instance;
    /**
     * Lower-case extensions without the dot, shared by every instance; updateConfig clears and
     * refills it.
     */
    public static final List<String> componentTypes = new ArrayList<>();

    public ComponentParser() {
        updateConfig();
    }

    public static ComponentParser getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    /**
     * Returns null for a null info, an empty or ignored origin URL, a miss, empty data or a parse
     * error; componentFindCost is set only once the early returns are passed.
     */
    public byte[] loadComponentBytes(@Nullable ImageInfo2 imageInfo, long startTime) {
        if (imageInfo == null) {
            return null;
        }
        byte[] ret = null;
        String originUrl = imageInfo.originUrl;
        long loadId = imageInfo.loadId;
        if (imageInfo.originUrlEmpty) {
            Logger.i("Image.ComponentParse", "originUrl empty, loadId:" + loadId);
            return null;
        }
        if (imageInfo.ignored) {
            Logger.i("Image.ComponentParse", "ignore, loadId:" + loadId);
            return null;
        }

        try {
            URI uri = URI.create(originUrl);
            String path = uri.getPath();
            ComponentResource componentResource = getComponentResource(loadId, path, originUrl);
            if (componentResource != null && componentResource.getData() != null && componentResource.getData().length != 0) {
                imageInfo.dataSource = "component";
                ret = componentResource.getData();
            }
        } catch (Exception e) {
            Logger.e("Image.ComponentParse", e);
        }

        // Measured from the caller's startTime; a total above 50 is logged as a warning.
        long findSpend = TimeUtils.elapsedSince(startTime);
        imageInfo.componentFindCost = findSpend;
        if (findSpend > 50) {
            Logger.w("Image.ComponentParse", "loadId:%d, unexpected find total:%d", loadId, findSpend);
        }
        return ret;
    }

    public ComponentResource getComponentResource(long loadId, String path, String originUrl) {
        if (!isComponentType(path)) {
            return null;
        }
        // The key is host followed by path, e.g. host h and path /a/b.png give h/a/b.png; the
        // query string is not part of it.
        String domainAndPath = UrlUtil.getHost(originUrl) + path;
        if (BusinessFacade.isEnabled(domainAndPath)) {
            Logger.i("Image.ComponentParse", "loadId:" + loadId + ", --->getResourceByteArray yes--->"
                    + ", domainAndPath:" + domainAndPath);
            ComponentResource ret = BusinessFacade.getModel(domainAndPath);
            if (isEmptyResource(ret)) {
                Logger.w("Image.ComponentParse", "loadId:" + loadId + ", component getResourceByteArray return null"
                        + ", domainAndPath:" + domainAndPath);
            }
            return ret;
        }
        return null;
    }

    public boolean isEmptyResource(ComponentResource componentResource) {
        return componentResource == null || componentResource.getData() == null || componentResource.getData().length == 0;
    }

    /**
     * Takes the text after the last dot, lower-cased: /a/B.PNG gives png, which matches if png is
     * configured, while /v1.2/file gives 2/file and never matches; a path with no dot is rejected.
     */
    public final boolean isComponentType(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            url = url.toLowerCase();
            int index = url.lastIndexOf(".");
            if (index == -1) {
                return false;
            } else {
                String extension = url.substring(index + 1);
                return componentTypes.contains(extension);
            }
        }
    }

    /**
     * Splits the configured string on commas and drops empty entries without trimming, so
     * png,,webp yields png and webp while png, webp keeps a leading space. If reading or splitting
     * throws, the old list survives, since clear runs only after both.
     */
    public final void updateConfig() {
        try {
            String types = GlideOptimizeParams.getInstance().getComponentResourceType();
            String[] typeArray = types.split(",");
            componentTypes.clear();
            for (String type : typeArray) {
                if (!TextUtils.isEmpty(type)) {
                    componentTypes.add(type.toLowerCase());
                }
            }

        } catch (Exception e) {
            Logger.e("Image.ComponentParse", "updateConfig occur e:", e);
        }
    }

    public static class InstanceHolder {
        public static ComponentParser INSTANCE = new ComponentParser();
    }
}
