/*
 * Keeps a running minimum, maximum, sum and count of lookup durations in milliseconds; the first
 * sample sets both bounds.
 */
package network.utils;

public class NetworkLatencyStats {
    public static long minCost = Long.MAX_VALUE;
    public static long maxCost;
    public static long totalCost = 0L;
    public static long count = 0L;

    public static void recordCost(long cost) {
        minCost = Math.min(cost, minCost);
        maxCost = Math.max(cost, maxCost);
        totalCost += cost;
        count++;
    }
}
