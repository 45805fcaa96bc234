/*
 * Class slots that the three shells read to build their implementations; each stays null until
 * assigned.
 */
package app.shell;

import app.effect2.Logger2;

public class ShellImpls {
    public static Class<? extends ExpConfig> expImplClass = null;
    public static Class<? extends TrackerTool> trackerImplClass = null;
    public static Class<? extends Logger2> loggerImplClass = null;
}
