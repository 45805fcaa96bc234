/*
 * Gson-mapped data holder for one chat message in the HTTP call layer. Fields with @SerializedName
 * read snake_case JSON keys, and the rest match their field names. Nested payloads (context, info,
 * quoted message) stay as raw JsonObject values. Sender and receiver are User objects, which
 * getUniqueFrom and getUniqueTo turn into business-type-scoped unique ids through
 * User.encodeToUniqueId.
 */
package com.valdanor.pinduoduo.datasdk.service.httpcall.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.datasdk.model.User;

@Keep
public class RemoteMessage {

	/**
	 * Kept as an untyped JsonObject, so callers must read its keys themselves.
	 */
	@Nullable
	private JsonObject context;
	@Nullable
	protected JsonObject info;
	@Nullable
	protected User to;
	@Nullable
	protected User from;
	@SerializedName("quote_msg")
	@Nullable
	protected JsonObject quoteMsg;

	/**
	 * Stays 0 when the JSON has no "type" key, because Gson leaves an absent primitive at its
	 * default value.
	 */
	protected int type;// 消息类型
	@SerializedName("client_msg_id")
	protected String clientMsgId;// 客户端消息id
	@SerializedName("msg_id")
	protected String msgId;// 消息id
	/**
	 * Reads the "from_me" key and stays false when that key is absent.
	 */
	@SerializedName("from_me")
	protected boolean fromMe;
	@SerializedName("chat_type_id")
	private int chatTypeId;
	@SerializedName("conv_id")
	private String convId;
	private String content; //消息内容
	protected String ts; //业务ts
	private String signature;// 消息签名
	@SerializedName("template_name")
	private String templateName;// 消息模版名称

	private String historyMessage;// 历史消息

	public int getChatTypeId() {
		return chatTypeId;
	}

	public String getClientMsgId() {
		return clientMsgId;
	}

	public String getContent() {
		return content;
	}

	@Nullable
	public JsonObject getContext() {
		return context;
	}

	public String getConvId() {
		return convId;
	}

	@Nullable
	public User getFrom() {
		return from;
	}

	public String getHistoryMessage() {
		return historyMessage;
	}

	@Nullable
	public JsonObject getInfo() {
		return info;
	}

	public String getMsgId() {
		return msgId;
	}

	@Nullable
	public JsonObject getQuoteMsg() {
		return quoteMsg;
	}

	public String getSignature() {
		return signature;
	}

	public String getTemplateName() {
		return templateName;
	}

	@Nullable
	public User getTo() {
		return to;
	}

	public String getTs() {
		return ts;
	}

	public int getType() {
		return type;
	}

	/**
	 * Passes the nullable sender straight to User.encodeToUniqueId, so the result for a missing
	 * sender is whatever that method returns for null.
	 */
	public String getUniqueFrom(String bizType) {
		return User.encodeToUniqueId(bizType, from);
	}

	/**
	 * Mirrors getUniqueFrom, but for the nullable receiver.
	 */
	public String getUniqueTo(String bizType) {
		return User.encodeToUniqueId(bizType, to);
	}


	public boolean isFromMe() {
		return fromMe;
	}

	public void setChatTypeId(int chatTypeId) {
		this.chatTypeId = chatTypeId;
	}

	public void setClientMsgId(String clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContext(@Nullable JsonObject context) {
		this.context = context;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public void setFrom(@Nullable User from) {
		this.from = from;
	}

	public void setFromMe(boolean fromMe) {
		this.fromMe = fromMe;
	}

	public void setHistoryMessage(String historyMessage) {
		this.historyMessage = historyMessage;
	}

	public void setInfo(@Nullable JsonObject info) {
		this.info = info;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setQuoteMsg(@Nullable JsonObject quoteMsg) {
		this.quoteMsg = quoteMsg;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setTo(@Nullable User to) {
		this.to = to;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public void setType(int type) {
		this.type = type;
	}
}
