/*
 * Enumerates group state kinds, each tied to an int code. parse maps a code back to its constant,
 * and the is-helpers compare a raw code with one constant's code without parsing.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

/**
 * Description: Group state type
 */
public enum StateType {
    /**
     * create group operator type
     */
    CREATE_GROUP_OPERATOR(1),
    /**
     * create group operated type
     */
    CREATE_GROUP_OPERATED(2),
    /**
     * join group operator type
     */
    JOIN_GROUP_OPERATOR(3),
    /**
     * join group operated type
     */
    JOIN_GROUP_OPERATED(4),
    /**
     * quit group operator type
     */
    QUIT_GROUP_OPERATOR(5),
    /**
     * delete operator type
     */
    DELETE_OPERATOR(6),
    DELETE_OPERATED(7),
    UPDATE_GROUP_NAME(8),
    GROUP_AND_SHARE_CODE_OPERATOR(9),
    SHARE_CODE_OPERATOR(10),
    SHARE_CODE_OPERATED(11),
    SHARE_CODE_USED_OPERATED(12),
    GROUP_RISK(13),
    GROUP_MEMBER_RISK(14),
    JOIN_GROUP_SHIELD(15),
    JOIN_GROUP_BLOCKED(16),
    JOIN_GROUP_NON_FRIEND(17),
    JOIN_GROUP_OTHER_REFUSE(18),
    DISBAND_GROUP(19),
    /**
     * The codes jump from 19 to 26, so 20 to 25 match no constant.
     */
    JOIN_GROUP_BY_TIMELINE(26);
    /**
     * The code is package-private and not final.
     */
    int val;

    StateType(int val) {
        this.val = val;
    }

    /**
     * Linear scan over all constants: parse(26) gives JOIN_GROUP_BY_TIMELINE, while parse(20) or
     * any unknown code gives null.
     */
    public static StateType parse(int val) {
        for (StateType state : StateType.values()) {
            if (state.val == val) {
                return state;
            }
        }
        return null;
    }

    public static boolean isDeleteOperated(int val) {
        return val == DELETE_OPERATED.val;
    }

    public static boolean isDeleteOperator(int val) {
        return val == DELETE_OPERATOR.val;
    }

    public static boolean isDisband(int val) {
        return val == DISBAND_GROUP.val;
    }

    @Override
    public String toString() {
        // Prints only the code, for example StateType{val=19}, not the constant's name.
        return "StateType{" +
                "val=" + val +
                '}';
    }
}
