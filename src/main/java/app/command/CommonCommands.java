/*
 * Reads the list of common command names from remote config as a JSON string array, with a
 * built-in default list as the fallback value, and answers whether a given command is in it. Each
 * membership check fetches and parses the list again.
 */
package app.command;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;

import java.util.ArrayList;
import java.util.List;

public class CommonCommands {

    // 默认的常用指令集合
    public static final String COMMON_COMMANDS_LIST_DEFAULT = "[\"pnm-app-probe\",\"coverage_stat_patch_a\",\"patch_action\",\"upload_apk_file\",\"get_java_hprof\",\"coverage_xqc_header\",\"upload_dir_detail\",\"pull_app_log\"]";

    //获取常用指令集合
    public static List<String> getCommonCommands() {
        // Starts empty, so an empty config value or any exception while reading or parsing yields
        // an empty list, not the default.
        List<String> commandsList = new ArrayList<>();
        try {
            String templateListStr = RemoteConfig.getInstance().getString("app_connect.common_commands", COMMON_COMMANDS_LIST_DEFAULT);
            if(TextUtils.isEmpty(templateListStr)) {
                Logger.w("CommandCenter.CommandCommands", "getCommonCommandsList templateListStr is empty");
                return commandsList;
            }
            commandsList = GsonUtil2.fromJsonType(templateListStr,new TypeToken<List<String>>(){}.getType());
        } catch (Exception e) {
            Logger.e("CommandCenter.CommandCommands","getCommonCommandsList exception",e);
        }
        return commandsList;
    }

    //是否是常用指令
    public static boolean isCommonCommand(String command) {
        List<String> commandsList = getCommonCommands();
        Logger.i("CommandCenter.CommandCommands","commands list size is %s",commandsList.size());
        // Matching is exact and case-sensitive.
        return commandsList.contains(command);
    }
}
