/*
 * Lazily creates one IAlarmAnalyzer from analyzerClass. When no class is set or instantiation
 * fails, it uses a no-op analyzer instead.
 */
package app.util2;

import com.valdanor.pinduoduo.util.IAlarmAnalyzer;

public class AlarmAnalyzerHolder {

    /**
     * Must be set before the first getAnalyzer call. Once an analyzer is cached, later assignments
     * have no effect.
     */
    public static Class<? extends IAlarmAnalyzer> analyzerClass;

    public static volatile IAlarmAnalyzer analyzer;

    public static IAlarmAnalyzer getAnalyzer() {
        if (analyzer == null) {
            synchronized (AlarmAnalyzerHolder.class) {
                if (analyzer == null) {
                    analyzer = createAnalyzer(analyzerClass);
                }
            }
        }
        return analyzer;
    }

    public static IAlarmAnalyzer createAnalyzer(Class<? extends IAlarmAnalyzer> analyzerClass) {
        IAlarmAnalyzer alarmAnalyzer = null;

        if (analyzerClass != null) {
            try {
                alarmAnalyzer = analyzerClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (alarmAnalyzer == null) {
            // The no-op analyzer ignores its intent and alarm type, so getAnalyzer never returns
            // null.
            alarmAnalyzer = (intent, alarmType) -> {
            };
        }
        return alarmAnalyzer;
    }
}
