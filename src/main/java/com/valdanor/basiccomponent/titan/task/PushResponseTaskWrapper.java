/*
 * Answers a received push with a send-only task whose body is "code,message". The cmd id and task
 * id come from the push being answered, not from the annotation. The response code and message are
 * also copied into the shared properties bundle next to the body. bizType and msgId are kept only
 * on this object and exposed through getters and toString.
 */
package com.valdanor.basiccomponent.titan.task;

import android.os.RemoteException;

import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.titan.property.TaskProperty;

@Deprecated
@TaskProperty(cmdID = 2, path = "/push", reserve = 8, retryCount = 0, sendOnly = true)
public class PushResponseTaskWrapper extends TitanTaskWrapper {

  private static final String TAG = "Titan.PushResponseTaskWrapper";
  private int bizType;
  private String msgId;
  private String payload;

  /**
   * 构造函数
   *
   * @param cmdId Push cmdId
   * @param taskId Push taskId
   * @param bizType Push bizType
   * @param msgId Push msgId
   * @param clientResponseCode 客户端自定义响应码。
   * @param clientResponseMessage 客户端自定义响应信息。
   */
  public PushResponseTaskWrapper(
      int cmdId,
      int taskId,
      int bizType,
      String msgId,
      int clientResponseCode,
      String clientResponseMessage) {
    // The base constructor has already written cmd_id from the annotation's cmdID 2. This call
    // overwrites it with the push's own value, so the annotation value is only a default.
    setCmdID(cmdId);
    // The annotation has no task id, so task_id exists in the bundle only from this call.
    setTaskId(taskId);

    this.bizType = bizType;
    this.msgId = msgId;
    // For example, code 200 and message "ok" give "200,ok". A null message turns into the text
    // "null" through string concatenation.
    this.payload = clientResponseCode + "," + clientResponseMessage;

    // The same code and message are also stored under their own bundle keys, next to the routing
    // keys the base setters wrote.
    getProperties().putInt("push_response_code", clientResponseCode);
    getProperties().putString("push_response_message", clientResponseMessage);
  }

  @Override
  public byte[] doReq2Buf() {
    return payload.getBytes();
  }

  @Override
  public int doBuf2Resp(byte[] resp, int offset) {
    // Returns 0 without reading the reply buffer.
    return 0;
  }

  @Override
  protected void doOnTaskStart() throws RemoteException {
    PLog.d(TAG, "Push response start.");
  }

  @Override
  public void doOnTaskEnd(int errType, int errCode) throws RemoteException {
    if (errType != 0) {
      PLog.d(TAG, "Send push response failed. ErrorType: %d, ErrorCode: %d", errType, errCode);
    }
  }

  public int getBizType() {
    return bizType;
  }

  public String getMsgId() {
    return msgId;
  }

  public String getPayload() {
    return payload;
  }

  @Override
  public String toString() {
    // Shows payload, msgId and bizType only; the cmd and task ids live in the bundle and do not
    // appear here.
    return "PushResponseTaskWrapper{"
        + "payload='"
        + payload
        + '\''
        + ", msgId='"
        + msgId
        + '\''
        + ", bizType="
        + bizType
        + '}';
  }
}
