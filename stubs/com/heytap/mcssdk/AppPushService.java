/*
 * Stand-in for the OPPO (Heytap) push SDK's app-level message service (not served by any
 * registry).
 */
package com.heytap.mcssdk;

public class AppPushService extends PushService {
}
