package report3;

/**
 * Metrics of one effect resource download, sent by EffectReporter.
 */
public class EffectStats {
    public String effect_cdn;
    public long effect_download_start_timestamp;
    /** Elapsed download time in ms. */
    public long effect_download_time;
    /** 1 success, 0 failure. */
    public float effect_download_result;
    public float effect_download_errCode;
    /** File size in KB. */
    public float effect_download_file_size;
    /** Download speed in KB/s. */
    public float effect_download_ave_file_size;
    /** Downloads of this class go through the effect service kit. */
    public float effect_use_effect_service_kit = 1.0F;
}
