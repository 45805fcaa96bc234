/*
 * Turns a pulled-log command (registered by XlogUpload under "pull_app_log") into an upload. The
 * payload JSON is parsed with Gson into XlogUploadCommand, its comma-separated process list is
 * split, and a request that is not user-initiated is built and started. Every path returns true:
 * an empty payload, a payload without processNames, a successful upload, and any exception thrown
 * while parsing or uploading.
 */
package com.valdanor.pinduoduo.xlog;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.command_center.internal.command.BaseCommand;
import commandcenter.CommandListener;

public class XlogUploadCommandListener implements CommandListener {
    private static final String TAG = "XlogUploadCommandListener";
    @Override
    public boolean onCommand(@NonNull BaseCommand baseCommand) {
        try {
            String command = baseCommand.payload;
            PLog.i(TAG, "start xlog upload:" + command);
            if (command == null || command.isEmpty()) {
                return true;
            }
            XlogUploadCommand commandObject = new Gson().fromJson(command, XlogUploadCommand.class);
            if (commandObject == null || commandObject.processNames == null) {
                PLog.i(TAG, "parse command failed, command is null.");
                return true;
            }
            // For example "main,push" becomes ["main", "push"]; nothing is trimmed, so "main,
            // push" keeps the leading space.
            String[] processNames = commandObject.processNames.split(",");

            // The command's start and end are multiplied by 1000 before setTimeRange, so a value
            // of 60 becomes 60000.
            XlogUpload.createUploadRequest(commandObject.taskId)
                    .setUserInitiated(false)
                    .setProcessNames(processNames)
                    .setNeedWifi(commandObject.needWifi)
                    .setTimeRange(commandObject.start * 1000, commandObject.end * 1000)
                    .setIgnoreSizeLimit(commandObject.ignoreSizeLimit)
                    .upload();
        } catch (Exception e) {
            PLog.i(TAG, "onProcessCommand error:" + e.getMessage());
        }
        return true;
    }

    @Keep
    public static class XlogUploadCommand {
        boolean needWifi;
        long start;
        long end;
        boolean ignoreSizeLimit;
        @Nullable
        String taskId;
        @Nullable
        String processNames;
    }
}
