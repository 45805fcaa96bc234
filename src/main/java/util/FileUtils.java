package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers for component, crash and dump files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static void ensureDir(File dir) throws IOException {
        if (dir.isDirectory()) {
            return;
        }
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create directory " + dir);
        }
    }

    public static void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create file " + file);
        }
    }

    public static void deleteFile(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete file " + file);
        }
    }

    /**
     * Deletes the file or the directory with everything in it; failures are ignored.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void copyStream(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        try (OutputStream out = new FileOutputStream(dest, false)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static void copyFile(File source, File dest) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            copyStream(in, dest);
        }
    }

    /**
     * Points link at target; false when the link cannot be made.
     */
    public static boolean createSoftLink(File target, File link) {
        try {
            if (link.exists()) {
                link.delete();
            }
            Files.createSymbolicLink(link.toPath(), target.toPath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String readFileToString(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFileContent(String path) {
        try {
            return readFileToString(new File(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
