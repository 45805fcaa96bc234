/*
 * Chooses the CDN client for image fetches, checked in order. With prefetch enabled it always
 * builds a CdnDataFetcher with the default tag. With pnet enabled it prefers the client in the
 * first slot of BusinessFacade's pair; failing that it builds a fetcher tagged with the pair's
 * second slot or the default tag. Otherwise it builds the default fetcher.
 */
package glide.component;

import android.util.Pair;

import app.cdn2.CdnClient;
import app.cdn2.CdnClientBuilder;
import app.image2.CdnDataFetcher;
import app.imageload.ImageConfig;

import com.valdanor.pinduoduo.glide.config.ImageFlowControl;

import image.business.BusinessFacade;

public class ComponentFetcherFactory implements CdnClientBuilder {
    @Override
    public CdnClient build() {
        if (ImageConfig.getInstance().isPrefetchEnabled()) {
            return new CdnDataFetcher("okhttp_for_pnet_no_hit_gray");
        } else if (ImageFlowControl.getInstance().isPnetEnabled()) {
            Pair pair = BusinessFacade.getPairInfo();
            CdnClient cdnClient = pair != null ? (CdnClient) pair.first : null;
            if (cdnClient != null) {
                return cdnClient;
            }
            String tag = pair != null && pair.second != null ? (String) pair.second : "okhttp_for_pnet_no_hit_gray";
            return new CdnDataFetcher(tag);
        } else {
            return new CdnDataFetcher("okhttp_for_pnet_no_hit_gray");
        }
    }
}
