/*
 * Reporter that appends each event or value as a text line to a StringBuilder and writes the whole
 * buffer to PddLog on flush.
 */
package analytics;

import androidx.annotation.NonNull;

import app.log4.PddLog;

public class BufferedReporter implements Reporter
{
    public StringBuilder buffer = new StringBuilder();

    @Override
    public void flush()
    {
        PddLog.info("DefaultReporter", "\n----------------------\n" + buffer.toString() + "----------------------");
        // Emptying the buffer after logging means each flush logs only lines added since the last
        // one.
        buffer.setLength(0);
    }

    @Override
    public void reportEvent( @NonNull String event, @NonNull String desc)
    {

        buffer.append(String.format("[Analysis] %s: %s\n", event, desc));
    }

    @Override
    public void reportValue(@NonNull String event, float value)
    {
        // Values print with four decimals, so 0.5 becomes 0.5000.
        buffer.append(String.format("[Analysis] %s: %.4f\n", event, value));
    }

    @Override
    public void clear()
    {
        buffer.setLength(0);
    }
}
