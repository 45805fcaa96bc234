/*
 * Accepts report events and a message interceptor but does nothing with either, since both methods
 * are empty.
 */
package apm.probe;

import androidx.annotation.Nullable;

import message.PooledReceiver;

public class ReportSink {

  public  void reportEvent(String event, PooledReceiver pooledReceiver, int flag) {
  }

  public  void setCallback(@Nullable MessageInterceptor callback) {

  }
}
