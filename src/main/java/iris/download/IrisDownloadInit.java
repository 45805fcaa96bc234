/*
 * Registers the given download service as the prepared instance, sets IrisDownloadManager as its
 * manager class, and then logs that initialization ran.
 */
package iris.download;

import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.iris.IrisDownloadManager;

public class IrisDownloadInit {

    public static void initIrisDownload(IrisDownloadService downloadService) {
        IrisDownloadService.prepareInstance(downloadService);
        downloadService.setManagerClass(IrisDownloadManager.class);
        PLog.i("Upgrade.Init", "initIrisDownloadService");
    }
}
