/*
 * Reacts to the app moving between foreground and background by handing the state to
 * NetworkConfigHelper, tracking an app_resume or app_pause event, and logging the change.
 */
package com.valdanor.kuaituantuan.network;

import app.foundation.AppTools;
import event.tracking.EventTracker;

public class AppVisibilityListener implements AppTools.ForegroundListener {

  @Override
  public void onForegroundChanged(boolean isForeground) {
    NetworkConfigHelper.setForeground(isForeground);

    EventTracker.EventBuilder builder = EventTracker.newEventBuilder().opEvent();
    builder.eventName = isForeground ? "app_resume" : "app_pause";
    builder.track();

    NetLog.log("Titan.Status", "titan on visible change " + isForeground);
  }
}
