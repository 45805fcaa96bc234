package com.valdanor.kuaituantuan.wx_automator

/**
 * Outcome of a share run, split by group and friend targets.
 */
enum class ShareResultType {
    GROUP_FINISH, GROUP_FAILED, FRIEND_FINISH, FRIEND_FAILED
}
