/*
 * Formats stack traces as text and shortens frame lists that repeat in recursive loops.
 * removeRecursion walks the frames from the last index toward the first, counting how often each
 * frame has appeared. On a frame's third sighting it calls collectRecursionFrame to find the
 * repeating cycle and matchesFrame to skip its copies, replacing them with one summary line.
 */
package papm.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.core.PapmLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StackUtils {

  /**
   * Null gives an empty string; otherwise each element is followed by a newline, including the
   * last.
   */
  @NonNull
  public static String stackTraceToString(StackTraceElement[] stackTraceElements) {
    if (null == stackTraceElements) {
      return "";
    }

    StringBuilder builder = new StringBuilder();
    for (StackTraceElement element : stackTraceElements) {
      builder.append(element);
      builder.append("\n");
    }
    return builder.toString();
  }

  /**
   * Null or empty input gives an empty list. Traced example: X,C,B,C,B,C,B,C,D becomes X,C,".... 1
   * more (2 StackTraceElements)",B,C,B,C,D, because the third C starts the cycle C,B, which is
   * matched and skipped once.
   */
  @NonNull
  public static List<String> removeRecursion(@Nullable List<String> frames) {
    List<String> allFrames = new LinkedList<>();

    if (frames == null || frames.isEmpty()) {
      return allFrames;
    }

    Map<String, Integer> eleCountMap = new HashMap<>();

    PapmLog.logVerbose("Papm.StackUtils", "removeRecursion itemList size: " + frames.size());

    // 遍历去递归
    for (int i = frames.size() - 1; i >= 0; ) {
      String frame = frames.get(i);
      int frameCount = getCount(eleCountMap, frame, 0);

      if (frameCount < 2) {
        // 遇见的第1/2个，收集，计数加1
        eleCountMap.put(frame, frameCount + 1);
        // Prepending while walking backwards keeps the output in input order.
        allFrames.add(0, frame);
        i--;
      } else {
        int recursionCount;

        // 遇见的第3个，判断是否是递归行为，如果是则把递归内容收集起来
        List<String> recursionFrame = collectRecursionFrame(frames, i, eleCountMap);
        // 有可能是递归，则开始收集，否则清空计数，继续遍历
        if (!recursionFrame.isEmpty()) {
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append("removeRecursion recursionFrame is:\n");
          for (String recursion : recursionFrame) {
            stringBuilder.append(recursion);
            stringBuilder.append("\n");
          }
          PapmLog.logVerbose("Papm.StackUtils", stringBuilder.toString());

          int loopCount = 0;

          // 可能存在1轮或者多轮递归
          while (matchesFrame(frames, i, recursionFrame)) {
            // Each full match moves i past one copy of the cycle; the first check always succeeds
            // because the cycle was read from the frames starting at i.
            i -= recursionFrame.size();
            loopCount++;
          }
          recursionCount = loopCount;

          allFrames.add(0, String.format(".... %d more (%d StackTraceElements)", recursionCount,
                  recursionFrame.size()));
        }
        // Counts restart after each cycle check; when no cycle was found i is not moved, so the
        // same frame is read again with a count of 0 and kept.
        eleCountMap.clear();
      }
    }

    return allFrames;
  }

  /**
   * Reads frames downward from start, collecting those seen exactly twice and raising their count
   * to 3. It returns the list when it reaches a frame already at 3 or passes index 0, and returns
   * an empty list on any other count; the caller's map is changed in place.
   */
  @NonNull
  public static List<String> collectRecursionFrame(@NonNull List<String> allFrame, int start,
                                                   @NonNull Map<String, Integer> eleCountMap) {
    List<String> recursionFrame = new ArrayList<>();

    for (int i = start; i >= 0; ) {
      String frame = allFrame.get(i);
      int eleCount = getCount(eleCountMap, frame, 0);
      switch (eleCount) {
        case 2:
          recursionFrame.add(frame);
          eleCountMap.put(frame, eleCount + 1);
          break;
        case 3:

          return recursionFrame;
        default:
          recursionFrame.clear();

          return recursionFrame;
      }

      i--;
    }

    return recursionFrame;
  }

  public static int getCount(@NonNull Map<String, Integer> map, String key, int defaultValue) {
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }

  /**
   * True only if recursionFrame.get(s) equals frames.get(start - s) for every s; running below
   * index 0 first counts as no match.
   */
  public static boolean matchesFrame(@NonNull List<String> frames, int start, @NonNull List<String> recursionFrame) {
    int sIndex = 0;
    boolean matchFrame = false;
    for (sIndex = 0; sIndex < recursionFrame.size(); ++sIndex) {
      int idx = start - sIndex;
      if (idx < 0) {
        break;
      }
      if (!frames.get(idx).equals(recursionFrame.get(sIndex))) {
        break;
      }
    }
    if (sIndex == recursionFrame.size()) {
      matchFrame = true;
    }

    return matchFrame;
  }
}
