/*
 * Measures how much CPU this process used over an interval by reading clock-tick counters from
 * /proc before and after a sleep. processCpuTime and totalCpuTime each parse one line,
 * sampleCpuUsage takes the two deltas and returns the process share as a percentage, and
 * getCpuUsage samples only below Android O.
 */
package app.cpu;

import android.os.Build;

import java.io.RandomAccessFile;

public class CpuUsage {
    public static long processCpuTime() throws Exception {
        // utime + stime
        try (RandomAccessFile reader = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r")) {
            String[] toks = reader.readLine().split(" ");
            // After splitting on single spaces, indices 13 and 14 are the 14th and 15th stat
            // fields, user and system time.
            return Long.parseLong(toks[13]) + Long.parseLong(toks[14]);
        }
    }

    public static double getCpuUsage(long durationMs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return sampleCpuUsage(durationMs);
        } else {
            return 0;
        }
    }

    public static double sampleCpuUsage(long duration) {
        double cpuUsage = 0.0;
        try {
            long startTotal = totalCpuTime();
            long startProcess = processCpuTime();
            Thread.sleep(duration);
            long endTotal = totalCpuTime();
            long endProcess = processCpuTime();
            long diffTotal = endTotal - startTotal;
            if (diffTotal != 0) {
                long diffProcess = endProcess - startProcess;
                // Example: a process delta of 50 ticks over a total delta of 400 gives 12.5.
                cpuUsage = (diffProcess / (double) diffTotal) * 100.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuUsage;
    }

    //  user    nice   system  idle      iowait irq   softirq  steal  guest  guest_nice
    // cpu  317808 128 58637 2503692 7701 0 14085 0 0 0
    public static long totalCpuTime() throws Exception {
        // user + nice + system + idle + iowait + irq + softirq + steal
        try (RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
            // The line starts with "cpu" and two spaces, so index 1 is empty and user time sits at
            // index 2.
            String[] toks = reader.readLine().split(" ");

            long totalTime = 0;

            totalTime += Long.parseLong(toks[2]);
            totalTime += Long.parseLong(toks[3]);
            totalTime += Long.parseLong(toks[4]);
            totalTime += Long.parseLong(toks[5]);
            totalTime += Long.parseLong(toks[6]);
            totalTime += Long.parseLong(toks[7]);
            totalTime += Long.parseLong(toks[8]);
            return totalTime;
        }
    }
}
