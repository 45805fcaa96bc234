/*
 * Plain data holder for one detected risk, with a numeric type from 1 to 6. Two switches turn the
 * type into a readable description and a report key. The fields are public as well as having
 * getters and setters.
 */
package app.risk;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class RiskInfo {
    /**
     * A default-constructed object has type 0, which both switches map to their unknown value.
     */
    public int    type;
    public String name;
    public long   timeMillis;
    public String detail;
    public JSONObject extra;

    public RiskInfo()
    {
    }

    public RiskInfo(int type)
    {
        this.type = type;
    }

    public String getDescription()
    {
        // Any value outside 1 to 6 falls through to "unknown".
        switch (type)
        {
            case 1:
                return "IO in main thread";
            case 2:
                return "IO buffer too small";
            case 3:
                return "IO repeat read/write";
            case 4:
                return "fd not close";
            case 5:
                return "main thread binder timeout";
            case 6:
                return "binder data too large";
        }

        return "unknown";
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    // Type 3 (repeated read/write) has no report key of its own.
    public String getRiskType() {
        String type;
        // For example, type 3 gives the description "IO repeat read/write" but the key
        // risk_unknown, while type 2 gives risk_io_buffer_unreasonable.
        switch (this.type) {
            case 1:
                type = "risk_main_thread_io";
                break;

            case 5:
                type = "risk_main_thread_binder_call";
                break;

            case 6:
                type = "risk_binder_transaction_too_large";
                break;

            case 4:
                type = "risk_fd_leak";
                break;

            case 2:
                type = "risk_io_buffer_unreasonable";
                break;

            default:
                type = "risk_unknown";
                break;

        }
        return type;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getDetail() {
        return detail;
    }

    public int getType() {
        return type;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setDetail(@NonNull String detail) {
        this.detail = detail;
    }

    public void setType(int type) {
        this.type = type;
    }
}
