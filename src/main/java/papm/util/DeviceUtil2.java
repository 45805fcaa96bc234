/*
 * Collects device facts for performance monitoring: root indicators, available and total RAM and
 * storage, CPU core count, peak CPU frequency, and a combined benchmark score. Several results are
 * cached in public static fields where zero (or null for the root flag) means "not computed yet".
 * getBenchmarkLevel combines getCpuCoreCount, getMaxCpuFreq and getTotalMemory. getMaxCpuFreq
 * fills maxCpuFreqKhz through initCpuFreq, and getTotalMemory also fills lowMemoryThreshold and
 * memoryClassMb. The core count is read from sysfs range files first, then from a count of cpuN
 * directories.
 */
package papm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;
import apm.util.SafeIntParser;
import apm.util.SafeLongParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceUtil2 {
    /**
     * Pattern.matches must match the whole name, so only "cpu" plus exactly one digit passes.
     * "cpufreq" and "cpu10" are rejected, so countCpuDirs counts at most ten entries (cpu0 to
     * cpu9).
     */
    public static final FileFilter cpuDirFilter   = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    };
    /**
     * Total RAM in bytes, set by the first successful getTotalMemory call together with
     * lowMemoryThreshold and memoryClassMb.
     */
    public static long cachedTotalMemory  = 0L;
    public static long lowMemoryThreshold = 0L;
    /**
     * Heap limit in MB, taken from Runtime.maxMemory, or from ActivityManager.getMemoryClass when
     * the runtime reports no limit.
     */
    public static int  memoryClassMb      = 0;

    /**
     * benchmark level of device
     */
    public static int benchmarkLevel  = 0;

    /**
     * Highest cpuinfo_max_freq value seen across cores, in kHz as sysfs reports it. It stays 0
     * until initCpuFreq reads a positive value.
     */
    public static long maxCpuFreqKhz = 0L;

    /**
     * True when the build tags contain "test-keys", a marker of builds signed with test keys
     * rather than release keys.
     */
    public static boolean hasTestKeys() {
        final String tag = Build.TAGS;
        return tag != null && tag.contains("test-keys");
    }

    /**
     * Probes a fixed list of su and Superuser locations and returns true at the first path that
     * exists. A path the app cannot see counts as absent.
     */
    public static boolean hasSuBinary() {
        final String paths[] = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };

        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasSuCommand() {
        boolean rooted = false;
        Process process = null;

        try {
            // Runs "which su" through the logger's exec wrapper. Any output line means su was
            // found on the PATH. A missing which binary or any other failure lands in the catch
            // and leaves the result false.
            process = PapmManager.getInstance().getLogger().exec(new String[]{"/system/xbin/which", "su"}, DeviceUtil2.class.getName());

            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                rooted = true;
            }
        } catch (Throwable t) {
            // treated as not rooted
        } finally {
            if (process != null) {
                // The process is destroyed in every case, since only the first line of its output
                // is needed.
                process.destroy();
            }
        }

        return rooted;
    }

    /**
     * Returns bytes currently available according to ActivityManager.MemoryInfo.availMem. It is
     * queried fresh on each call and never cached.
     */
    public static long readAvailMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context,Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static long readAvailStorage() {
        long storeMem = 0L;
        try {
            // Free space on the data partition in bytes is block size times available blocks; for
            // example 4096 × 1,000,000 = 4,096,000,000. Any failure returns 0.
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = fs.getBlockSize();
            long blockCnt = fs.getAvailableBlocks();
            storeMem = blockSize * blockCnt;
        } catch (Throwable t) {
        }
        return storeMem;
    }

    public static int countCpuDirs(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles(cpuDirFilter);
        // listFiles gives null for a missing directory or an I/O error, which is reported as 0
        // CPUs.
        return null == files ? 0 : files.length;
    }

    public static int readCpuCountFile(String path) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            // Only the first line of the sysfs file is read.
            String line = reader.readLine();
            reader.close();
            // line's format is like 0-N, the count is N + 1
            if (line != null && line.matches("0-[\\d]+$")) {
                return SafeIntParser.parseIntSafely(line.substring(2)) + 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static long getMaxCpuFreq() {
        // Re-scans on every call while no core has reported a positive frequency.
        if (0 == maxCpuFreqKhz) {
            initCpuFreq();
        }
        return maxCpuFreqKhz;
    }

    public static int getBenchmarkLevel(Context context) {
        // Any nonzero result, including the -1 failure marker, is returned from cache. A computed
        // score of 0 is recomputed on the next call.
        if (0 != benchmarkLevel)
            return benchmarkLevel;
        try {
            int coreNum = getCpuCoreCount();
            if (coreNum <= 0) {
                return benchmarkLevel = -1;
            }
            // Dividing kHz by 100,000 gives units of 100 MHz, truncated: 2,400,000 kHz gives 24.
            // Anything below 100 MHz becomes 0 and yields -1.
            int cpuFreq = (int) (getMaxCpuFreq() / 100000);
            if (cpuFreq <= 0) {
                return benchmarkLevel = -1;
            }
            // Bytes are converted to MB; for example 8,589,934,592 bytes gives 8192.
            int ramSize = (int) (getTotalMemory(context) / 1024 / 1024);
            if (ramSize <= 0) {
                return benchmarkLevel = -1;
            }
            // Worked example with 8 cores, cpuFreq 24 and 8192 MB (8 after /1024): (1600 + 5760 +
            // 6400) / 400 = 13760 / 400 = 34 by integer division. RAM counts only in whole GB, so
            // 3.5 GB counts as 3.
            benchmarkLevel = (coreNum * 200 + cpuFreq * cpuFreq * 10 + (ramSize / 1024) * (ramSize / 1024) * 100) / 400;
            PapmLog.logDebug("Papm.DeviceUtil", "getDeviceBenchmarkLevel coreNum:" + coreNum + " cpuFreq:" + cpuFreq + " ramSize:" + ramSize + " score:" + benchmarkLevel);

            return benchmarkLevel;
        } catch (Throwable t) {
            PapmLog.logExceptionDetail("Papm.DeviceUtil", "getDeviceBenchmarkLevel error", t);
            return benchmarkLevel = -1;
        }
    }

    public static int getCpuCoreCount() {
        int coreCount = 0;
        try {
            // Sources are tried in order: the possible range, then the present range, then a
            // directory count. Each later source is used only when the earlier one produced 0.
            coreCount = readCpuCountFile("/sys/devices/system/cpu/possible");
            if (coreCount == 0) {
                coreCount = readCpuCountFile("/sys/devices/system/cpu/present");
            }
            if (coreCount == 0) {
                coreCount = countCpuDirs("/sys/devices/system/cpu/");
            }
        } catch (Exception e) {
            coreCount = 0;
        }

        // Falls back to 1 core when every source yields 0.
        return coreCount == 0 ? 1 : coreCount;
    }

    public static long getTotalStorage() {
        // Total size of the data partition in bytes. Unlike readAvailStorage, there is no
        // try/catch, so StatFs failures reach the caller.
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = fs.getBlockSize();
        long blockCount = fs.getBlockCount();
        return blockSize * blockCount;
    }

    // in byte
    public static long getTotalMemory(Context context) {
        // After the first query the cached values are returned without refresh. A reported total
        // of 0 causes a re-query on every call.
        if (0L != cachedTotalMemory) {
            return cachedTotalMemory;
        }

        long tmpStamp = System.currentTimeMillis();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context,Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        cachedTotalMemory = info.totalMem;
        // threshold is the availMem level at which the system treats memory as low.
        lowMemoryThreshold = info.threshold;

        long normalMaxMemory = Runtime.getRuntime().maxMemory();
        // Runtime.maxMemory returns Long.MAX_VALUE when there is no heap limit, so the memory
        // class is used instead. Otherwise, for example, 268,435,456 bytes becomes 256 MB.
        if(normalMaxMemory == Long.MAX_VALUE){
            memoryClassMb = am.getMemoryClass();
        }else{
            memoryClassMb = (int)(normalMaxMemory / 1024 / 1024);
        }

        PapmLog.logVerbose("Papm.DeviceUtil", "getTotalMemory cost:" + (System.currentTimeMillis() - tmpStamp) + ", total_mem:" + cachedTotalMemory + ", LowMemoryThresold:" + lowMemoryThreshold + ", Memory Class:" + memoryClassMb);
        return cachedTotalMemory;
    }

    public static void initCpuFreq() {
        int coreCount = getCpuCoreCount();
        // Reads cpuinfo_max_freq for cpu0 through cpu(coreCount-1) and keeps the maximum. The
        // field is only ever raised, never lowered. A core whose file cannot be read is logged and
        // skipped.
        for (int i = 0; i < coreCount; i++) {
            FileReader fr = null;
            BufferedReader bis = null;
            try {
                fr = new FileReader("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                bis = new BufferedReader(fr, 1024);
                String line = bis.readLine();
                long val = 0;
                if (null != line) {
                    val = SafeLongParser.parseLongSafely(line);
                }
                if (DeviceUtil2.maxCpuFreqKhz < val) {
                    DeviceUtil2.maxCpuFreqKhz = val;
                }
                PapmLog.logDebug("Papm.DeviceUtil", String.format(Locale.getDefault(), "initCpuFreq  [%d, %d Khz]", i, val));

            } catch (Throwable t) {
                PapmLog.logExceptionDetail("Papm.DeviceUtil", "initCpuFreq error", t);
            } finally {
                try {
                    if (null != bis) {
                        bis.close();
                    }
                    if (null != fr) {
                        fr.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 缓存 isRooted
     */
    public static  java.lang.Boolean rootedCache     = null;

    static public boolean isRooted() {
        if (rootedCache == null) {
            // Short-circuit order runs the cheapest check first; the su process is spawned only
            // when the tag and file checks are both false.
            rootedCache = (hasTestKeys() || hasSuBinary() || hasSuCommand());
        }
        return rootedCache;
    }
}
