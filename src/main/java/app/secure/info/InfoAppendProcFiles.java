/*
 * Gathers process diagnostics into one JSON object: the caller's parameters with an integer
 * version 2 by default, results from HookDetector, the mapped library list, this process's cmdline
 * and environ, a listing of its open file descriptors, and the build fingerprint. Fields are added
 * in that order. Any exception stops the filling silently, so the object holds whatever was added
 * before the failure. readFdList runs a shell listing and readProcFile reads raw /proc data; both
 * return an empty string when they fail at the start.
 */
package app.secure.info;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.envcheck.HookDetector;
import utils.FileUtils;
import utils.PddLog;
import utils.StreamUtils;

public class InfoAppendProcFiles {

    public JSONObject buildProcFilesJson(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!params.containsKey("version")) {
                jsonObject.put("version", 2);
            }

            // Copied before the detector fields, so a parameter with the same name as a later key
            // is overwritten.
            for (String name : params.keySet()) {
                jsonObject.put(name, params.get(name));
            }

            HookDetector hd = new HookDetector();
            int existFlag = hd.probeHookFlags();
            String xpCallback = hd.collectHookedMethods();
            String xpMethodCache = hd.collectHookCallbacks();
            PddLog.d("Pdd.InfoAppendType5", "exist_flag:%s, xp_callback:%s, xp_method_cache:%s", existFlag, xpCallback, xpMethodCache);
            jsonObject.put("exist_flag", existFlag);
            jsonObject.put("xp_callback", xpCallback);
            jsonObject.put("xp_method_cache", xpMethodCache);

            // If this returned null, length() would throw and the outer catch would drop cmdline,
            // environ, fd and fingerprint.
            String maps = hd.collectMapsLibraries();
            jsonObject.put("process_maps", maps);
            PddLog.d("Pdd.InfoAppendType5", "process_maps len:%s", maps.length());

            jsonObject.put("cmdline", readProcFile("/proc/self/cmdline"));
            jsonObject.put("environ", readProcFile("/proc/self/environ"));
            jsonObject.put("fd", readFdList(android.os.Process.myPid()));
            jsonObject.put("fingerprint", Build.FINGERPRINT);
        } catch (Exception e) {
        }

        return jsonObject;
    }

    public String readFdList(int pid) {
        String fdDir = "/proc/" + pid + "/fd";
        File fds = new File(fdDir);
        String result = "";
        Process process = null;
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        BufferedReader errorBufferedReader = null;

        try {
            // Runs ls -l with the fd directory as working directory, so it lists that directory's
            // entries.
            process = Runtime.getRuntime().exec("ls -l ", null, fds);

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorBufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));

            // the first line of "ls -l" output is skipped
            boolean isFirstLine = true;
            String line = "";

            while ((line = bufferedReader.readLine()) != null) {
                if (isFirstLine) {
                    isFirstLine = false;
                    continue;
                }

                // Output lines "total 0", "a -> x", "b -> y" become "a -> x|b -> y|", with a
                // trailing separator.
                result += line + "|";
            }

            // Stderr is read only after stdout reaches end of stream; its text is logged below.
            while ((line = errorBufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            // Timed waitFor only exists from API 26. Older versions block until the command exits.
            // The wait follows the reads, so a full output pipe cannot stall the command.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                process.waitFor(300, TimeUnit.MICROSECONDS);
            } else {
                process.waitFor();
            }

            String errorContent = stringBuilder.toString();
            PddLog.e("Pdd.InfoAppendType5", "getFdsOfProc: error %s", errorContent);
        } catch (IOException e) {
        } catch (InterruptedException e) {
        } catch (Throwable e) {
        } finally {
            // Runs on every path. result keeps the lines read before any failure and stays empty
            // if exec fails.
            if (null != process) {
                process.destroy();
            }

            StreamUtils.close(bufferedReader);
            StreamUtils.close(errorBufferedReader);
        }

        return result;
    }

    public final String readProcFile(String path) {
        try {
            byte[] data = FileUtils.readBytes(path);

            // NUL separators become spaces
            for (int i = 0; i < data.length; i++) {
                if (0 == data[i]) {
                    data[i] = ' ';
                }
            }

            // Decoded with the platform default charset; for cmdline "app\0:sub\0" this gives "app
            // :sub ".
            return new String(data);
        } catch (Exception e) {
        }

        return "";
    }
}
