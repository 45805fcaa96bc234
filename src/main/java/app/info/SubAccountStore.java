/*
 * Persists the active sub-account's uin and nickname in the global MMKV store, returning "" when
 * unset. LoginSession reads these values first, and KttAppInfo.setProxyNo writes the uin.
 */
package app.info;

import com.valdanor.kuaituantuan.mmkv.MMKV;

public class SubAccountStore {

    public static final MMKV store = MMKV.getGlobalConfig();

    public static void setSubAccountNickname(String nickname) {
        store.encodeString("SUB_ACCOUNT_NICKNAME", nickname);
    }

    public static String getSubAccountNickname() {
        return store.readString("SUB_ACCOUNT_NICKNAME", "");
    }

    public static void setSubAccountUin(String uin) {
        store.encodeString("SUB_ACCOUNT_UIN", uin);
    }

    public static String getSubAccountUin() {
        return store.readString("SUB_ACCOUNT_UIN", "");
    }

}
