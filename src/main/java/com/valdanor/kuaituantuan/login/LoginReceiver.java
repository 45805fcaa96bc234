/*
 * Message receiver bound to one LoginActivity. Every message it receives is passed, together with
 * the receiver itself and that activity, to MainFrameActivity.onRecvMessage.
 */
package com.valdanor.kuaituantuan.login;

import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;

public class LoginReceiver implements MessageReceiver {
  public final LoginActivity activity;

  public LoginReceiver(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Message0 message0) {
    MainFrameActivity.onRecvMessage(message0, this, this.activity);
  }
}
