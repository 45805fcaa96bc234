/*
 * Turns a protobuf tombstone read from an input stream into a readable crash summary. The stream
 * is read into memory once, so the same bytes can be parsed and, when no signal is recorded,
 * returned as Base64 instead. The summary lists the signal, abort reason, causes and the backtrace
 * of the thread whose id matches the tombstone's tid.
 */
package papm.util;

import android.os.Build;

import androidx.annotation.Nullable;

import apm.core.PapmLog;

import com.valdanor.pinduoduo.apm.common.utils.Registers;
import com.valdanor.pinduoduo.apm.common.utils.ThreadInfo;
import com.valdanor.pinduoduo.apm.common.utils.Tombstone;
import com.valdanor.pinduoduo.apm.common.utils.TombstoneFrame;
import com.valdanor.pinduoduo.apm.common.utils.TombstoneProtos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;

public class TombstoneParser2 {

  /**
   * Returns null below API level 26, where java.util.Base64 is unavailable, although the stream is
   * still read in full.
   */
  public static String encodeBase64(InputStream is) throws IOException {
    String base64StrPb = null;
    byte[] pb = readAll(is);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      base64StrPb = Base64.getEncoder().encodeToString(pb);
    }

    return base64StrPb;
  }

  /**
   * Copies the stream in 4096-byte chunks until read returns -1; the stream is not closed here.
   */
  private static byte[] readAll(InputStream is) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = is.read(buf)) != -1) {
      bos.write(buf, 0, n);
    }
    return bos.toByteArray();
  }

  @Nullable
  public static String parseTombstone(InputStream inputStream) {
    try {
      byte[] data = readAll(inputStream);
      Tombstone tombstone = Tombstone.parseFrom(new ByteArrayInputStream(data));

      Registers registers = tombstone.getRegisters();
      // A missing register set or a signal number of 0 yields the raw bytes as Base64 instead of a
      // summary, which is null below API 26.
      if (registers == null || registers.getSignalNumber() == 0) {
        return encodeBase64(new ByteArrayInputStream(data));
      }

      StringBuilder desc = new StringBuilder();
      desc.append("signal ").append(registers.getSignalNumber()).append(" (")
              .append(registers.getSignalName()).append(")").append("\n");

      desc.append("abortMessage:").append(tombstone.getReason()).append("\n");

      List<TombstoneProtos.Cause> causes = tombstone.getCausesList();
      if (causes != null) {
        for (TombstoneProtos.Cause cause : causes) {
          desc.append("cause:").append(cause.getDescription()).append("\n");
        }
      }

      // Only the thread with the tombstone's tid is printed; if no such entry exists, the
      // backtrace section is left out.
      ThreadInfo threadInfo = (ThreadInfo) tombstone.getThreadsByIdView().get(tombstone.getTid());

      if (threadInfo != null) {
        desc.append("backtraceFrames:").append("\n");
        List<TombstoneFrame> frames = threadInfo.getBacktraceFrames();
        if (frames != null) {
          for (int j = 0; j < frames.size(); j++) {
            TombstoneFrame frame = frames.get(j);
            // Function name and offset are joined with no separator, so pc 4096 in libx.so at
            // function foo, offset 12, prints as "#0 pc 4096 libx.so (foo12)".
            desc.append("#").append(j).append(" pc ").append(frame.getPc())
                    .append(" ").append(frame.getFileName()).append(" (")
                    .append(frame.getFunctionName()).append(frame.getFunctionOffset()).append(")").append("\n");
          }
        }
      }

      return desc.toString();
    } catch (Throwable e) {
      PapmLog.logVerbose("Papm.ApplicationExitInfo", "parse tombstone throw " + e);
      return null;
    }
  }
}
