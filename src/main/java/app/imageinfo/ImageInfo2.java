package app.imageinfo;

/**
 * What one image load records on its way: its id and start, the steps it passed with their
 * times, and where the disk cache found or put its file.
 */
public class ImageInfo2 {

    public long loadId;

    /**
     * When the load began (app.imageutil.TimeUtils clock).
     */
    public long startTime;

    public final StringBuilder stepLog = new StringBuilder();

    public final StringBuilder costTimeLog = new StringBuilder();

    /**
     * Whether the disk cache entry is of the source data (not of a transformed result).
     */
    public boolean glideSource;

    public long diskOpenCostMs;

    public long diskGetCostMs;

    public long fileSize;

    public String filePath;
}
