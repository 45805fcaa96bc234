package model;

/**
 * What is known of the process when a crash or ANR starts, saved beside its report so that a
 * report lost with the process can still be counted.
 */
public class BuddyExceptionBean {
    public String processName;
    /** "CRASH" or "ANR". */
    public String type;
    public String appVersion;
    public String osVersion;

    public BuddyExceptionBean(String processName, String type, String appVersion, String osVersion) {
        this.processName = processName;
        this.type = type;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
    }
}
