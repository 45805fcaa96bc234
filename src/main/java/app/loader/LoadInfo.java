/*
 * Bundles a component ID, a class name, a dexVersion and a callback code parsed from a numeric
 * string; toString prints all four fields.
 */
package app.loader;

import com.valdanor.di_framework.info.CallbackCode;

public class LoadInfo {
    public CallbackCode callbackCode;
    public String compId;
    public long dexVersion;
    public String className;

    public LoadInfo(String compId, String className, String callbackCodeNum, long dexVersion) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text; "3" becomes
        // 3 before CallbackCode.valueOf maps it.
        this.callbackCode = CallbackCode.valueOf(Integer.parseInt(callbackCodeNum));
        this.compId = compId;
        this.dexVersion = dexVersion;
        this.className = className;
    }

    public CallbackCode getCallbackCode() {
        return callbackCode;
    }

    public String getCompId() {
        return compId;
    }

    public long getDexVersion() {
        return dexVersion;
    }

    @Override
    public String toString() {
        return "LoadInfo{" +
                "callbackCode=" + callbackCode +
                ", compId='" + compId + '\'' +
                ", dexVersion=" + dexVersion +
                ", className='" + className + '\'' +
                '}';
    }
}
