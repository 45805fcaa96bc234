/*
 * Gathers the string and integer constants of the component system into nested holder classes and
 * enums: component types, server environments, base addresses, storage keys, AB experiment keys,
 * report field names, and numeric codes. None of them holds state. Apart from the enum
 * constructors, the only logic is ComponentFlags.toIndex. Each of the three enums pairs a numeric
 * report code with a lower-case string label.
 */
package com.valdanor.pinduoduo.arch.vita.constants;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

public class VitaConstants {

  /**
   * These tags are compared as exact strings; WEB_PACKAGE is a dotted identifier, unlike the
   * single words around it.
   */
  public static class ComponentTypes {
    public static final String DEFAULT = "default";
    public static final String WEB_PACKAGE = "com.valdanor.pinduoduo.web";
    public static final String COMPONENT = "component";    // 组件类型
    public static final String WILDCARD = "*";               // 通配符
  }

  /**
   * UNSELECTED is a value of its own, separate from both the prod and test entries.
   */
  public static class ServerEnvs {
    public static final String ONLINE_PROD = "online_prod"; // 正式环境
    public static final String ONLINE_TEST = "online_test"; // 测试环境
    public static final String HTJ_PROD = "htj_prod";
    public static final String HTJ_TEST = "htj_test";
    public static final String UNSELECTED = "unselected";   // 未选择环境
  }

  /**
   * ASSET_BASE_URL is the Android file-scheme prefix for the app's assets directory; it already
   * ends in a slash, so relative asset paths are appended to it directly.
   */
  public static class ServerUrls {
    public static final String META_URL = "https://meta.example";
    public static final String API_URL = "https://api.example";
    public static final String ASSET_BASE_URL = "file:///android_asset/";
  }

  /**
   * The persisted key is the string value itself, in camelCase or snake_case as written, so
   * changing a value makes data saved under the old key unreachable.
   */
  public static class StorageKeys {
    public static final String NAME = "Vita";

    /**
     * Keys for persisted entries. Each entry is looked up by its exact string.
     */
    public static final String LAST_AUTO_CLEAN_TIMESTAMP = "lastAutoCleanTimestamp";

    public static final String STORE_SPACE_REPORT_TIME = "store_space_report_time";

    public static final String COMP_USED_REPORT_TIME = "comp_used_report_time";

    public static final String DIR_CHANGE_CLEANED_SIZE = "dir_change_cleaned_size";

    public static final String VERSION_IS_COMP_INSERT = "vita_version_is_comp_insert";

    public static final String LAST_GC_TIME = "last_gc_time";
  }

  public static class AbTestKeys {
    public static final String AB_LIMIT_FOREGROUND_DOWNLOAD = "ab_limit_foreground_download_5420";

    public static final String AB_VITA_CLEAN_BY_SERVER = "ab_vita_clean_by_server_5560";

    // AB测试Key, 上报组件访问统计数据
    public static final String AB_COMP_VISIT_STATISTICS = "ab_comp_visit_statistics_5550";

    // ab控制组件自动清理
    public static final String COMP_AUTO_CLEAN = "comp_auto_clean_5630";

    // 上报组件占用存储空间
    public static final String AB_REPORT_COMP_STORE_SPACE = "ab_report_comp_store_space_5880";

    public static final String AB_OPEN_COMP_USAGE_REPORT_NEW = "ab_open_comp_usage_report_new_5540";

    public static final String AB_VITA_MANUAL_QPS = "ab_vita_manual_qps_5570";

    public static final String AB_COMP_DAILY_USAGE_REPORT = "ab_comp_daily_usage_report_5630";

    public static final String AB_COMP_SO_OPTIMIZE = "ab_comp_so_optimize_5590";

    public static final String AB_COMP_DELETE_NOTIFY = "ab_comp_delete_notify_5590";

    // 下载URL校验ab开关
    public static final String AB_COMP_DOWNLOAD_URL_CHECK = "ab_comp_download_url_check_5590";

    /**
     * RETRIED_CALLBACK_SWITCH, SUPPORT_ZIP_DIFF_SWITCH and OPEN_INDEX_OPTIMIZE have no numeric
     * suffix, unlike most of the keys around them.
     */
    public static final String RETRIED_CALLBACK_SWITCH = "retried_callback_switch";

    public static final String PRIORITY_ADJUSTMENT = "priority_adjustment_5610";

    public static final String SUPPORT_ZIP_DIFF_SWITCH = "support_zip_diff_switch";

    public static final String OPEN_INDEX_OPTIMIZE = "open_index_optimize";

    public static final String AB_COMP_MANUAL_UPDATE = "ab_comp_manual_update_5700";

    public static final String AB_VITA_PREFIX_MATCH = "ab_vita_prefix_match_5740";

    public static final String AB_VITA_COMP_CONVERSION_RATE_REPORT = "ab_vita_comp_conversion_rate_report_5740";

    public static final String AB_VITA_RETRY_DOWNLOAD = "ab_vita_retry_download_5790";

    public static final String AB_COMP_FIRST_HIT_UPDATE = "ab_comp_first_hit_update_5800";

    public static final String AB_VITA_INTERCEPT_LOAD_FILE = "ab_vita_Intercept_load_file_5790";

    public static final String AB_VITA_NO_UPDATE_LOCAL_NULL = "ab_vita_no_update_local_null_5800";

    public static final String AB_VITA_COMP_AUTO_UPDATE_SWTICH = "ab_vita_comp_auto_update_swtich_5880";

  }

  /**
   * Field and event names used when building reports. Each value is the literal key that is
   * written out.
   */
  public static class ReportKeys {

    public static final String COMPONENT_UPDATE_STATUS = "component_update_status";

    public static final String SUB_COMPONENT_UPDATE = "sub_component_update";

    public static final String BACKUP_COMPONENT_DECOMPRESS = "backup_component_decompress";

    public static final String COMPONENT_DOWNGRADE_WHITE_LIST = "component_downgrade_white_list";

    public static final String MIN_COMP_VERSION = "min_comp_version";

    public static final String TYPE = "type";

    public static final String QUERY_PROPERTY = "queryProperty";

    public static final String GET_BUILDIN_FLAT_COMPONENT_FILE = "getBuildinFlatComponentFile";

    public static final String GET_BUILDIN_ZIP_COMPONENT_FILE = "getBuildinZipComponentFile";

    public static final String DECOMPRESS_COMP_ON_DEMAND = "decompressCompOnDemand";

    public static final String BIZ_TYPE = "bizType";

    public static final String COMPONENT_NAME = "componentName";

    public static final String MIN_VERSION = "minVersion";

    public static final String RELATIVE_PATH = "relativePath";

    public static final String LOCAL_VERSION = "localVersion";

    public static final String UPDATE_VERSION = "updateVersion";

    public static final String ERROR_MSG = "error_msg";

    public static final String IS_VALID = "isValid";

    public static final String BUILDIN_TYPE = "buildinType";

    public static final String GET_COMPONENT_PROPERTY = "getComponentProperty";

    public static final String LOAD_RESOURCE = "loadResource";

    public static final String COST_TIME = "costTime";

    public static final String FILE_URL = "fileUrl";

    public static final String FLAT = "flat";

    public static final String AMOUNT = "amount";

    public static final String TOTAL = "total";

    /**
     * AMOUNT, TOTAL and SUB_TOTAL are separate keys, so one report can carry all three values side
     * by side.
     */
    public static final String SUB_TOTAL = "subTotal";

    // 组件使用占用总大小
    public static final String COMPONENT_DISK_SIZE = "component_disk_size";
    /**
     * COMP_DISK_SIZE_V2 has a value distinct from COMPONENT_DISK_SIZE, so data under the two keys
     * stays apart.
     */
    public static final String COMP_DISK_SIZE_V2 = "comp_disk_size_v2";

    public static final String DIR_NAME = "dirName";
    public static final String SIZE = "size";
    public static final String INC_DIR_SIZE = "incDirSize";
    public static final String EMPTY_DIR_SIZE = "emptyDirSize";
    public static final String INDEX_LOAD_TIME = "indexLoadTime";

    public static final String INDEX_SIZE_AND_LOAD_TIME = "indexSizeAndLoadTime";
    public static final String INDEX_SIZE = "indexSize";
    public static final String FILE_PATH = "filePath";

    public static final String COMP_INFO = "compInfo";
    public static final String FILE_DUPLICATE = "fileDuplicate";

    public static final String COMP_INDEX = "comp_index";
    public static final String RELATIVE_ACCESS_RATE = "relativeAccessRate";
    public static final String NO_VISIT_MANUAL_COMP = "noVisitManualComp";

    public static final String DAILY_USAGE_REPORT = "dailyUsageReport";

    public static final String AUTO_CLEAN = "autoClean";
    public static final String DELETE_COMP = "deleteComp";

    /**
     * The DELETE_COMP_* keys all share the deleteComp prefix but are separate strings; one does
     * not match another by prefix.
     */
    public static final String DELETE_COMP_OFFLINE = "deleteCompOffline";
    public static final String DELETE_COMP_BY_SERVER = "deleteCompByServer";
    //业务方主动废弃组建
    public static final String DELETE_COMP_BY_BIZ = "deleteCompByBiz";
    public static final String DELETE_COMP_BY_DIR_CHANGE = "deleteCompByDirChange";
    public static final String DELETABLE_MANUAL_COMPONENTS = "deletableManualComponents";

    public static final String QUERY_COMP_ID = "queryCompId";
    public static final String COMP_ID = "compId";
    public static final String IS_FIRE = "isFire";
    public static final String USED_RATE = "usedRate";
    public static final String IS_USED = "isUsed";
    public static final String USE_COUNT = "useCount";
    public static final String VALID_RATE = "validRate";

    public static final String DAYS = "days";

    public static final String FIRST_HIT = "firstHit";

    public static final String MANUAL_UPDATE = "manual_update";

    public static final String INVALID_PATH = "invalidPath";

    public static final String PREFIX_MATCH_ITEM = "prefixMatchItem";
    public static final String PREFIX_MATCH_SUM = "prefixMatchSum";

    public static final String COMP_USED = "compUsed";
    public static final String MD5_CHECKER = "md5checker";

    public static final String COMPONENT_BACKGROUND_UPDATE = "componentBackgroundUpdate";

    public static final String MCM_GROUP_SIZE = "mcm_group_size";

    public static final String COMPID_SIZE = "compid_size";

    // 文件分片上报key
    public static final String FILE_SEP_PATCH = "file_sep_patch";

    // 移动组件恢复上报key
    public static final String MOVE_COMP_PATCH = "move_comp_patch";

    public static final String COMMON_EXP = "common_exp";

    public static final String BUILTIN_COMP = "builtin_comp";

    public static final String PAGE_SN = "pageSn";

    public static final String EVENT_TYPE = "eventType";

    public static final String RESULT = "result";

    /**
     * COST_TIME_2 holds the same string as COST_TIME, so both constants name one and the same
     * field.
     */
    public static final String COST_TIME_2 = "costTime";

    public static final String START = "start";

    public static final String CANCEL = "cancel";

    public static final String FINISH = "finish";

    /**
     * NO_UPDATE, SUCCESS and FAIL are upper-case values, unlike the lower-case START, CANCEL and
     * FINISH above, so a comparison must use the matching constant and not a re-typed string.
     */
    public static final String NO_UPDATE = "NO_UPDATE";

    public static final String SUCCESS = "SUCCESS";

    public static final String FAIL = "FAIL";

    public static final String VERSION = "version";

    public static final String IS_DIFF = "isDiff";

    public static final String URL = "url";

    public static final String ERROR = "error";

    public static final String CACHE = "cache";
  }

  /**
   * Plain numeric on and off values, with VALUE_1 set to 1 and VALUE_0 set to 0.
   */
  public static class SwitchValues {
    public static final int VALUE_1 = 1;
    public static final int VALUE_0 = 0;
  }

  /**
   * The sign carries the outcome: 1 for success, -1 for failure and 0 for not handled, so a zero
   * result is neither of the other two.
   */
  @ApiAllPublic
  public static class MoveResult {
    public static final int SUCCESS = 1;

    public static final int FAILURE = -1;

    public static final int NOT_HANDLE = 0;
  }

  /**
   * Every key except AB_KEY_ENABLE_COLD_START_BY_FETCHER starts with the prefix component.
   */
  public static class ConfigKeys {

    public static final String AB_KEY_ENABLE_COLD_START_BY_FETCHER = "ab_key_enable_cold_start_by_fetcher_465";

    public static final String MANUAL_COMPONENT_LATEST_VERSION = "component.manual_component_latest_version";

    public static final String PREFIX_MATCH = "component.prefix_match";

    public static final String COMPONENT_RECOVERY_MAX_COUNT = "component.component_recovery_max_count";

    public static final String COMPONENT_CHECKER_IGNORE_FILES = "component.component_checker_ignore_files";

    public static final String COMPONENT_CHECKER_IGNORE_COMPID = "component.component_checker_ignore_compid";

    public static final String AUTO_UPDATE_COMP_AB = "component.auto_update_comp_ab";

    public static final String AUTO_CLEAN_UPDATE_SIZE = "component.auto_clean_update_size";
  }

  /**
   * value does not equal ordinal: it is ordinal plus 1 up to DIR_MODIFY (ordinal 9, value 10), and
   * ordinal plus 2 from ZIP_DIFF_START_PATCH (ordinal 10, value 12) on, because no constant uses
   * 11. Reports should use value, not ordinal().
   */
  public enum ReportPatchCode {
    START_DOWNLOAD(1, "download_start"),
    DOWNLOAD_SUCCESS(2, "download_succ"),
    DOWNLOAD_FAILURE(3, "download_fail"),
    START_PATCH(4, "decompress_start"),
    PATCH_SUCCESS(5, "decompress_succ"),
    PATCH_FAILURE(6, "decompress_fail"),
    START_DECRYPT(7, "decrypt_start"),
    DECRYPT_FAILURE(8, "decrypt_fail"),
    DECRYPT_SUCCESS(9, "decrypt_succ"),
    DIR_MODIFY(10, "dir_modify"),
    /**
     * From here on, value equals ordinal plus 2.
     */
    ZIP_DIFF_START_PATCH(12, "zip_diff_start_patch"),
    FILE_SEPA_PREPARE_SUCCESS(13, "file_sepa_prepare_succ"),
    FILE_SEPA_PREPARE_FAILURE(14, "file_sepa_prepare_fail"),
    FILE_SEPA_CALLBACK_START(15, "file_sepa_callback_start"),
    FILE_SEPA_CALLBACK_SUCCESS(16, "file_sepa_callback_succ"),
    FILE_SEPA_CALLBACK_FAILURE(17, "file_sepa_callback_fail"),
    PATCH_TO_EXTRA_DIR_START(18, "patch_to_extra_dir_start"),
    PATCH_TO_EXTRA_DIR_SUCCESS(19, "patch_to_extra_dir_succ"),
    PATCH_UPGRADE_SUCCESS(20, "patch_upgrade_succ");

    public final int value;
    /**
     * This public field hides Enum's own name: name() still returns the identifier, such as
     * START_DOWNLOAD, while this field holds the report label, such as download_start.
     */
    public final String name;

    ReportPatchCode(int value, String name) {
      this.value = value;
      this.name = name;
    }
  }

  /**
   * Both values equal ordinal plus 1; the name field holds the lower-case label, and name() still
   * returns the identifier.
   */
  public enum ReportMoveDiffCode {
    MOVE_COMP_BACK_SUCCESS(1, "move_comp_back_succ"),
    MOVE_COMP_BACK_FAILURE(2, "move_comp_back_fail");

    public final int value;
    public final String name;

    ReportMoveDiffCode(int value, String name) {
      this.value = value;
      this.name = name;
    }
  }

  /**
   * toIndex tests for equality, not for bits, so VALUE_2, 0, and a combined value such as 12 (8
   * plus 4) all fall through to index 1.
   */
  public static class ComponentFlags {
    public static final int VALUE_2 = 2;
    public static final int VALUE_4 = 4;
    public static final int VALUE_8 = 8;

    // Maps 8 to 3, 4 to 2 and any other value to 1
    public static int toIndex(int flags) {
      int componentFlagIndex;
      if (flags == VALUE_8) {
        componentFlagIndex = 3;
      } else if (flags == VALUE_4) {
        componentFlagIndex = 2;
      } else {
        componentFlagIndex = 1;
      }
      return componentFlagIndex;
    }
  }

  /**
   * Numeric status codes 0 to 3, with no other meaning defined here.
   */
  public static class StatusCodes {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
  }

  /**
   * Two numeric report types, 1 and 2.
   */
  public static class ReportTypes {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
  }

  /**
   * These values run from 1 to 6 without gaps, so each one equals ordinal plus 1, but lookups
   * should still use value. The name field holds the lower-case label, as in the enums above.
   */
  public enum SubComponentUpdateStatus {

    START_CHECK_UPDATE(1, "start_check_update"),
    CHECK_UPDATE_RESULT(2, "check_update_result"),
    CALLBACK_COST_TIME(3, "callback_cost_time"),
    CONFIG_CHECK_UPDATE(4, "config_check_update"),
    REAL_MANUAL_REQUEST(5, "real_manual_request"),
    WAIT_DOWNLOAD_COST_TIME(6, "wait_download_cost_time");

    public final int value;
    public final String name;

    SubComponentUpdateStatus(int value, String name) {
      this.value = value;
      this.name = name;
    }
  }
}
