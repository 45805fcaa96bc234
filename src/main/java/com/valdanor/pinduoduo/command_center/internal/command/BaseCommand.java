package com.valdanor.pinduoduo.command_center.internal.command;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端下发的一条指令：id 为指令编号，templateId 为指令种类，payload 为指令内容（JSON 文本）。
 */
public class BaseCommand {
    @SerializedName("id")
    public long id;

    @SerializedName("template_id")
    public String templateId;

    @SerializedName("payload")
    public String payload;

    @NonNull
    @Override
    public String toString() {
        return "BaseCommand{id=" + id + ", templateId=" + templateId + ", payload=" + payload + '}';
    }
}
