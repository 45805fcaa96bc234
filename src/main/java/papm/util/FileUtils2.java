/*
 * File helpers for reading whole files or lines, copying, writing with parent-directory creation,
 * listing paths to a depth, MD5 hashing, and a depth-first walk. Line reading goes through
 * forEachLine, which owns opening and closing the reader and passes each line to a LineVisitor.
 * FilteredLineVisitor pairs an optional LineFilter with a LineParser whose getResult holds what
 * was gathered. Most I/O methods catch failures and signal them through return values (null, 0,
 * false, partial text, or a random hex string from md5Of) rather than throwing.
 */
package papm.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.core.PapmLog;
import apm.file.SensitiveApiGuard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FileUtils2 {

    /**
     * 这些逐行读取的方法，通常涉及到文件句柄释放，如果出现异常需要释放句柄，就采用 LineVisitor 来实现
     */
    public interface LineVisitor {
        /**
         *
         * @param line
         * @return true 继续循环，false 中断循环
         */
        boolean visit(String line);

        /**
         * Exposes the parser so the caller can read its result after forEachLine returns.
         */
        LineParser getParser();
    }
    /**
     * LineParser 用来解析每一行
     */
    public static interface LineParser {
        /**
         * Called once for each line the visitor accepts.
         */
        public void parse(String line);
        public Object getResult();
        public String getSource();
    }

    /**
     * Decides which lines reach the parser.
     */
    public static interface LineFilter {
        public boolean accept(String line);
    }

    public static class FilteredLineVisitor implements LineVisitor {
        public LineFilter filter;
        public LineParser parser;

        public FilteredLineVisitor(LineFilter filter, LineParser parser) {
            this.filter = filter;
            this.parser = parser;
        }

        @Override
        public boolean visit(String line) {
            // Without a parser, visit returns false, so forEachLine stops at the first line. With
            // a parser, every line continues the loop and the filter (null accepts all) only
            // decides which lines are parsed.
            if (null != parser) {
                if (null == filter || filter.accept(line)) {
                    parser.parse(line);
                }
                return true;
            }
            return false;
        }

        @Override
        public LineParser getParser() {
            return parser;
        }
    }


    public static byte[] readBytes(@NonNull File file) {
        File logFile = file;
        // The buffer is sized from the file length at call time, cast to int. Any exception
        // returns null.
        byte[] bytes = new byte[(int) logFile.length()];
        try (FileInputStream in = new FileInputStream(logFile)) {
            in.read(bytes);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 列举出 rootDir 下所有文件
     * @param rootDir
     * @param depth 遍历的深度，0 代表只取 rootDir 自身
     */
    public static @NonNull List<String> listFilePaths(@NonNull File rootDir, final int depth) {
        List<String> result = new ArrayList<>(); // result 在遍历过程中，收集的文件路径列表
        collectFilePaths(rootDir, result, depth);
        return result;
    }

    /**
     * 将当前文件以及后代文件的文件路径收集到 result 中，深度为 depth
     * @param rootFile
     * @param result
     * @param depth
     */
    public static void collectFilePaths(@NonNull File rootFile, @NonNull List<String> result, int depth) {
        // A non-directory, or any entry once depth reaches 0, adds its own path; directories on
        // the way down are not added themselves. For root/a.txt and root/sub/b.txt: depth 1 gives
        // [root/a.txt, root/sub] and depth 2 gives [root/a.txt, root/sub/b.txt]. An empty
        // directory at positive depth adds nothing.
        if(!rootFile.isDirectory() || depth <= 0) {
            result.add(rootFile.getPath());
            return;
        }

        File[] subFile = rootFile.listFiles();
        // An unreadable directory contributes nothing.
        if(subFile == null) {
            return;
        }

        for(File file : subFile) {
            if(null == file) {
                continue;
            }
            collectFilePaths(file, result , depth - 1);
        }
    }

    /**
     * Returns the number of bytes written. On failure it logs and returns the count copied before
     * the error, or 0 if opening failed. dst is created or truncated by FileOutputStream.
     */
    public static long copyFile(@NonNull File src, @NonNull File dst) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        long size = 0;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            byte[] buffer = new byte[8 * 1024];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
                size += read;
            }
            outputStream.flush();
        } catch (Throwable t) {
            PapmLog.logErrorWithCause("Papm.Common.FileUtils", "copy file fail.", t);
        } finally {
            // Each stream is closed in its own try, so a failing close on one does not skip the
            // other.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Returns null for a null context or an empty name. Lines are joined without separators using
     * the default charset, and a read error returns whatever text was gathered so far.
     */
    public static String readAssetText(@Nullable Context context, @Nullable String fileName) {
        if (null == context || TextUtils.isEmpty(fileName)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);

            BufferedReader assetReader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = assetReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    public static String md5Of(@NonNull File file) {
        MessageDigest digest = null;
        InputStream in = null;
        byte[] buffer = new byte[8*1024];
        int len = 0;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] md5 = digest.digest();
            // BigInteger drops leading zero bytes, so "%32s" pads with spaces and replace turns
            // them into '0' to keep a 32-character hex string.
            String md5Str = String.format("%32s", new BigInteger(1, md5).toString(16)).replace(' ', '0');
            in.close();
            return md5Str;
        } catch (Exception e) {
            // 出错时 return 一个随机字符串
            return UUID.randomUUID().toString().replace("-", "");
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If listFiles returns null (a plain file or an unreadable directory), nothing is done, even
     * for the argument itself. Otherwise the walk is depth-first. Each plain child is passed to
     * SensitiveApiGuard.isFileUsable, each subdirectory after its contents, and finally the
     * argument. The returned values are ignored.
     */
    public static void deleteRecursively(@Nullable File file) {
        if(file == null) {
            return;
        }

        File[] subFiles = file.listFiles();
        if(subFiles == null) {
            return;
        }
        for(File f : subFiles) {
            if(f == null) {
                continue;
            }
            if(f.isDirectory()) {
                deleteRecursively(f);
            } else {
                SensitiveApiGuard.isFileUsable(f);
            }
        }
        SensitiveApiGuard.isFileUsable(file);
    }

    public static void forEachLine(@Nullable String filePath, @Nullable LineVisitor visitor) {
        // Null arguments are logged and ignored.
        if(null == filePath || null == visitor) {
            PapmLog.logVerbose("Papm.Common.FileUtils", "forEachLine: param not legal! return!");
            return;
        }
        // try-with-resources closes the reader on every exit. A read error is logged, so the
        // visitor has seen the lines before the failure.
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if(!visitor.visit(line)) {
                    break;
                }
            }
        } catch (Throwable t){
            PapmLog.logErrorWithCause("Papm.Common.FileUtils", "forEachLine", t);
        }
    }


    @Nullable
    public static String readFileContent(@NonNull String path) {
        // Joins lines with no separator; returns null on failure.
        return readFileText(path, false);
    }

    public static boolean writeStringToFile(@Nullable String content, @Nullable File target) {
        // Null or empty content returns false without touching the file. Bytes use the platform
        // default charset.
        if (TextUtils.isEmpty(content) || null == target) {
            PapmLog.logTrace("Papm", "writeBytesToFile str is empty or file is null.");
            return false;
        }
        byte[] bytes = content.getBytes();
        return writeBytesToFile(bytes, target);
    }

    @Nullable
    public static String readFileText(@NonNull String path, boolean linePlus) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        FileInputStream fim = null;
        try {
            fim = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(fim));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                // With linePlus, "\n" follows every line including the last: "a\r\nb" becomes
                // "a\nb\n", while without it the result is "ab".
                if (linePlus) {
                    builder.append("\n");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            PapmLog.logErrorWithCause("Papm.Common.FileUtils", "readStringFromFile error", e);
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fim) {
                try {
                    fim.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Creates missing parent directories and the file, then overwrites the contents. An empty
     * array is accepted and leaves a zero-length file. The results of mkdirs and createNewFile are
     * ignored, so failures surface when the stream opens and return false.
     */
    public static boolean writeBytesToFile(@Nullable byte[] bytes, @Nullable File target) {
        if (null == bytes || null == target) {
            PapmLog.logTrace("Papm", "writeBytesToFile bytes is empty or file is null.");
            return false;
        }
        FileOutputStream fos = null;
        try {
            if (!target.exists()) {
                File parentFile = target.getParentFile();
                if (null != parentFile && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                target.createNewFile();
            }
            fos = new FileOutputStream(target);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
        } catch (Throwable t) {
            PapmLog.logExceptionDetail("Papm", "writeBytesToFile fail", t);
            return false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
