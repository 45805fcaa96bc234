/*
 * Applies a packaged patch archive to an old directory and writes the patched files into a new
 * directory. Each apply method opens the same patch file three times through buildInput, which
 * decrypts when needed, and walks the three entry streams in lockstep. Each entry goes to
 * applyEntry: bsdiff for ".diff" entries against the matching old file, a plain copy otherwise.
 * recordMd5Pack then picks up a ".md5checker" entry so that later diff entries whose output
 * already matches its MD5 are skipped. The entry name and old-file length are kept in fields so
 * failures can be reported with them.
 */
package com.valdanor.pinduoduo.vita.patch.inner;

import com.google.gson.Gson;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.vita.patch.exception.IllegalZipFormatException;
import com.valdanor.pinduoduo.vita.patch.exception.VitaPatchIOException;
import com.valdanor.pinduoduo.vita.patch.exception.VitaPatchSecureException;
import com.valdanor.pinduoduo.vita.patch.exception.ZipPatchException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ay.FileOps;

import apm.file.SensitiveApiGuard;

import com.melvetor.android.common.util.IoUtils;

import ts.DiffTypeUtils;
import timing.PatchTimingListener;
import tools.Md5Util;
import ts.StringUtils2;

import tw.BrDiffEntry;
import tw.BrDiffReader;

import tx.ZipDiffEntry;
import tx.ZipDiffReader;

import ww.BsdiffApplier;

import xmg.mobilebase.sevenfaith.lzma.CorruptedInputException;

/**
 * An instance holds state across the entries of one archive walk (md5Checker, entryName,
 * fileLength), so one instance should drive one apply call at a time.
 */
public class PatchApplier {


    /**
     * Splits a ".diff" entry path into its directory and the old and new file names packed into
     * its base name; a path without that suffix leaves every field null.
     */
    public static class DiffPathInfo{
        public String fileName;
        public String baseName;
        public String dirName;
        public String firstHalf;
        public String secondHalf;

        // 文件名去掉后缀后，前半为旧文件名，后半（跳过一个分隔字符）为新文件名
        public DiffPathInfo(String filePath){
            if (StringUtils2.isEmpty(filePath)){
                return;
            }
            if (filePath.endsWith(".diff")){
                // With no separator, lastIndexOf gives -1, so the whole path becomes the file name
                // and dirName stays "".
                fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
                dirName = "";
                if (filePath.lastIndexOf(File.separator) >= 0){
                    dirName = filePath.substring(0,filePath.lastIndexOf(File.separator));
                }
                baseName = fileName.substring(0,fileName.lastIndexOf("."));
                // Example: "lib/foo_foo.diff" gives baseName "foo_foo" (length 7), firstHalf "foo"
                // (0..3), and secondHalf "foo" (from index 4), with dirName "lib".
                firstHalf = baseName.substring(0,baseName.length() / 2);
                secondHalf = baseName.substring(baseName.length() / 2 + 1);
            }
        }
    }

    /**
     * Replaced whenever a ".md5checker" entry parses; stays null until then, which turns off the
     * skip check in applyEntry.
     */
    public Md5Checker md5Checker = null;
    /**
     * Maps a relative new-file path to its expected MD5 pack, filled only for diff entries whose
     * old and new names match; the value may be null.
     */
    public final Map<String, Md5Checker.Md5Pack> md5PackByPath = new HashMap<>();

    public final VitaCipher cipher;
    public PatchTimingListener timingListener;
    /**
     * Length of the old file the current diff entry patches; -1 before any diff entry, 0 when the
     * old file is missing, and included in error reports.
     */
    public long fileLength = -1;
    // 当前处理的文件名
    public String entryName;

    public PatchApplier(VitaCipher cipher) {
        this.cipher = cipher;
    }

    // 具体执行比较策略
    public final File applyEntry(InputStream patchFile, InputStream patchOldFile, InputStream patchNewFile,
                            String filePath, String oldDir, String newDir, int encryptType)
            throws IOException, ZipPatchException {
        // Returns the written file, or null when an existing output already matches its MD5 and
        // the skip switch is off.
        File file;
        if (filePath.endsWith(".diff")) {
            DiffPathInfo info = new DiffPathInfo(filePath);
            // The output goes to newDir under the entry's directory and the second half of the
            // diff name.
            String filePathNew = "".equals(info.dirName) ? newDir + File.separator + info.secondHalf : newDir + File.separator+ info.dirName +File.separator+ info.secondHalf;
            file = new File(filePathNew);
            if (this.md5Checker != null && file.exists()) {
                try {
                    // MD5 packs are keyed by path relative to newDir, so a ".new" output path is
                    // turned back into its relative form before lookup; any other output path is
                    // looked up as the full path.
                    if (filePathNew.endsWith(".new")) {
                        filePathNew = "".equals(info.dirName) ? info.secondHalf : info.dirName+File.separator+info.secondHalf;
                    }
                    Map<String, Md5Checker.Md5Pack> md5PackMap = this.md5Checker.md5PackMap;
                    Md5Checker.Md5Pack md5Pack = md5PackMap != null ? md5PackMap.get(filePathNew) : null;
                    // Both length and MD5 must match; a length mismatch avoids hashing the file at
                    // all.
                    if (md5Pack != null && md5Pack.length == file.length() && DiffTypeUtils.safeEquals(md5Pack.md5, Md5Util.getFileMd5(file))) {
                        // Returning here skips bsdiff entirely, and the entry data left unread is
                        // skipped when the readers advance to the next entry.
                        return AbTest.instance().isFlowControl("ab_vita_patch_skip_old_file_5890", true) ? file : null;
                    }
                } catch (Throwable e) {
                    // Any failure in the check is only printed, and the code falls through to
                    // patch the file normally.
                    e.printStackTrace();
                }
            }
            // The old file is found under oldDir with the same directory and the first half of the
            // diff name.
            String filePathOld = oldDir + File.separator + info.dirName + File.separator + info.firstHalf;
            File oldFile = new File(filePathOld);
            if (!oldFile.exists()) {
                // Set before throwing so the caller's error report shows a zero length for the
                // missing old file.
                fileLength = 0;
                throw new FileNotFoundException();
            }
            fileLength = oldFile.length();
            FileOutputStream outputStream = null;
            FileInputStream oldFileInputStream = null;
            try {
                if (!file.exists()) {
                    FileOps.createFile(file);
                }
                outputStream = new FileOutputStream(file);
                oldFileInputStream = new FileInputStream(oldFile);
                // The three archive streams are passed as the patch, old-side and new-side inputs;
                // they are positioned at the same entry by the caller and are not closed here
                // because later entries are still read from them.
                BsdiffApplier.patch(oldFileInputStream, patchFile, patchOldFile, patchNewFile, outputStream, oldFile);
            } finally {
                DiffTypeUtils.closeQuietly(outputStream);
                DiffTypeUtils.closeQuietly(oldFileInputStream);
            }
        } else {
            // Entries that are not diffs are copied as-is to the same relative path under newDir.
            file = new File(newDir + File.separator + filePath);
            writeToFile(patchFile, file);
        }
        return file;
    }

    /**
     * encryptType 1 wraps the file in an AES decrypting stream; any other value returns the plain
     * buffered stream.
     */
    public final InputStream buildInput(File file, int encryptType, String normalSecureKey) throws FileNotFoundException, VitaPatchSecureException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        // 1 表示加密的补丁
        if (encryptType == 1) {
            Logger.i("Vita.Patcher", "handle encrypted component.");
            try {
                long startTime = System.currentTimeMillis();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key comes from VitaCipher based on normalSecureKey; a null or empty result
                // fails the build.
                byte[] keyByte = this.cipher.acquireSecureKey(normalSecureKey);
                if (keyByte != null && keyByte.length > 0) {
                    // IV 全为0
                    IvParameterSpec ivSpec = new IvParameterSpec(new byte[16]);
                    // Only the first 16 bytes of the acquired key are used, giving an AES-128 key.
                    SecretKeySpec skey = new SecretKeySpec(Arrays.copyOfRange(keyByte, 0, 16), "AES");
                    cipher.init(Cipher.DECRYPT_MODE, skey, ivSpec);

                    in = new CipherInputStream(in, cipher);
                    // Decryption happens lazily as the stream is read, so the reported time covers
                    // only cipher and key setup.
                    if (this.timingListener != null) {
                        this.timingListener.onDecrypted(System.currentTimeMillis() - startTime);
                    }
                } else {
                    throw new VitaPatchSecureException("Empty normalSecureKey");
                }
            } catch (Exception e) {
                // Every failure, including the empty-key case thrown above, closes the file stream
                // and is rethrown as VitaPatchSecureException carrying only the message.
                DiffTypeUtils.closeQuietly(in);
                Logger.e("Vita.Patcher", String.format("buildInput failed, IOException %s", e.getMessage()), e);
                throw new VitaPatchSecureException(e.getMessage());
            }
        }
        return in;
    }

    /**
     * Called after each applied entry with the file applyEntry returned; a null target (skipped
     * entry) records nothing.
     */
    public final void recordMd5Pack(File target, String entryName) throws IOException {
        if (target == null) {
            return;
        }
        // A ".md5checker" entry holds JSON for Md5Checker; it must appear in the archive before
        // the diff entries it covers, because entries are handled in order.
        if (target.getName().endsWith(".md5checker")) {
            String targetMd5 = IoUtils.readText(target);
            Gson gson = new Gson();
            Md5Checker md5Checker = DiffTypeUtils.fromJson(gson, targetMd5, Md5Checker.class);
            // A parse that yields null keeps the previously loaded checker.
            if (md5Checker != null) {
                this.md5Checker = md5Checker;
            }
        }
        if (entryName.endsWith(".diff")) {
            DiffPathInfo info = new DiffPathInfo(entryName);
            // Only diffs that rewrite a file under its own name are recorded, keyed by the
            // relative new path, as in "lib/foo" for "lib/foo_foo.diff".
            if (DiffTypeUtils.safeEquals(info.firstHalf,info.secondHalf)){
                entryName = DiffTypeUtils.isEmpty(info.dirName) ? info.secondHalf : info.dirName+File.separator+info.secondHalf;
                this.md5PackByPath.put(entryName, this.md5Checker != null && this.md5Checker.md5PackMap != null ? this.md5Checker.md5PackMap.get(entryName) : null);
            }
        }
    }

    /**
     * Copies the current entry's bytes into newFile through a ".temp" sibling; the input stays
     * open because it is the shared archive stream.
     */
    public final void writeToFile(InputStream in, File newFile) throws IOException {
        if (in == null || newFile == null) {
            throw new IOException("in or newFile is null");
        } else {
            String newFilePath = newFile.getPath();
            String targetFilePath = newFilePath + ".temp";
            File targetFileTemp = new File(targetFilePath);
            // If a temp file is already present and the guard reports it unusable, nothing is
            // written and no error is raised.
            if (!targetFileTemp.exists() || SensitiveApiGuard.isFileUsable(targetFileTemp)) {
                FileOutputStream outputStream = null;
                try {
                    File temp = new File(targetFilePath);
                    if (!temp.exists()) {
                        FileOps.createFile(temp);
                    }
                    outputStream = new FileOutputStream(temp);
                    byte[] buf = new byte[1024];
                    int len;
                    // Reading until -1 consumes exactly the current entry, since the archive
                    // stream signals end of entry that way.
                    while ((len = in.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();
                } finally {
                    FileOps.closeQuietly(outputStream);
                }
                // Missing temp file after the copy means creation failed silently, so this is
                // raised as an IOException.
                if (!targetFileTemp.exists()) {
                    throw new IOException("Fail to write patched temp file");
                }
                // An existing non-empty target is replaced only when the guard reports it usable;
                // a missing or empty target is always overwritten by the rename.
                if (newFile.exists() && newFile.length() > 0) {
                    if (SensitiveApiGuard.isFileUsable(newFile)) {
                        targetFileTemp.renameTo(newFile);
                    }
                } else {
                    targetFileTemp.renameTo(newFile);
                }
            }
        }
    }

    /**
     * Archive variant read with ZipDiffReader; it checks that the patch file exists and is
     * non-empty and that both directories are non-null before opening anything.
     */
    public void applyZipPatch(String oldDir, String patchPath, String newDir, int encryptType, String key)
            throws FileNotFoundException, VitaPatchIOException, IllegalZipFormatException, ZipPatchException, VitaPatchSecureException {
        File diffPatch = new File(patchPath);
        if (!diffPatch.exists() || diffPatch.length() <= 0) {
            throw new FileNotFoundException("7z diff not found");
        }
        if (oldDir == null || newDir == null) {
            throw new IllegalArgumentException("oldPath or newPath can not be null");
        }
        ZipDiffReader reader = null;
        ZipDiffReader oldFileReader = null;
        ZipDiffReader newFileReader = null;
        try {
            // Three independent decrypted streams over the same file let the bsdiff step read the
            // patch, old-side and new-side sections of one entry without buffering them.
            reader = new ZipDiffReader(buildInput(diffPatch, encryptType, key));
            oldFileReader = new ZipDiffReader(buildInput(diffPatch, encryptType, key));
            newFileReader = new ZipDiffReader(buildInput(diffPatch, encryptType, key));
            long encodeStartTime = System.currentTimeMillis();
            ZipDiffEntry patchEntry;
            while ((patchEntry = reader.nextEntry()) != null) {
                String entryName = patchEntry.getName();
                // 另外两个流同步前进到同一条目
                oldFileReader.nextEntry();
                newFileReader.nextEntry();
                // Directory entries and names containing "../" are not written.
                if (patchEntry.isDirectory() || entryName.contains("../")) {
                    continue;
                }
                this.entryName = entryName;
                File target = applyEntry(reader, oldFileReader, newFileReader, entryName, oldDir, newDir, encryptType);
                recordMd5Pack(target, entryName);
            }
            if (timingListener != null) {
                timingListener.onDecompressed(System.currentTimeMillis() - encodeStartTime);
            }
        } catch (CorruptedInputException e) {
            Logger.e("Vita.Patcher", String.format("applyZipPatch failed, CorruptedInputException %s", e.getMessage()), e);
            throw new IllegalZipFormatException();
        } catch (ZipPatchException e) {
            Logger.e("Vita.Patcher", String.format("applyZipPatch failed, ZipPatchException %s", e.getMessage()), e);
            // The exception is tagged with the entry name and old-file length left in the fields
            // by the failing entry.
            e.setFileInfo(entryName, fileLength);
            throw e;
        } catch (IOException e) {
            Logger.e("Vita.Patcher", String.format("applyZipPatch failed, IOException %s", e.getMessage()), e);
            // Other I/O failures are wrapped with the same entry context plus the encryption type
            // and key.
            throw new VitaPatchIOException(e, entryName, fileLength, encryptType, key);
        } finally {
            DiffTypeUtils.closeQuietly(reader);
            DiffTypeUtils.closeQuietly(oldFileReader);
            DiffTypeUtils.closeQuietly(newFileReader);
        }
    }

    /**
     * Same flow as applyZipPatch but with the standard ZipInputStream; it has no null check on the
     * directories and no mapping for corrupted compressed input.
     */
    public void applyZipPatchMemOpt(String oldDir, String patchPath, String newDir, int encryptType, String key)
            throws FileNotFoundException, VitaPatchIOException, ZipPatchException, VitaPatchSecureException {
        File diffPatch = new File(patchPath);
        if (!diffPatch.exists() || diffPatch.length() <= 0) {
            throw new FileNotFoundException("zip diff not found");
        }
        // The timer starts before the streams are built, so the reported time here also includes
        // cipher setup.
        long encodeStartTime = System.currentTimeMillis();
        ZipInputStream zipInput = null;
        ZipInputStream oldFileInput = null;
        ZipInputStream newFileInput = null;
        try {
            zipInput = new ZipInputStream(buildInput(diffPatch, encryptType, key));
            oldFileInput = new ZipInputStream(buildInput(diffPatch, encryptType, key));
            newFileInput = new ZipInputStream(buildInput(diffPatch, encryptType, key));
            ZipEntry zipEntry;
            // getNextEntry positions each stream at the start of that entry's data, which
            // applyEntry then reads up to the entry's end.
            while ((zipEntry = zipInput.getNextEntry()) != null) {
                String curEntryName = zipEntry.getName();
                // 另外两个流同步前进到同一条目
                oldFileInput.getNextEntry();
                newFileInput.getNextEntry();
                if (zipEntry.isDirectory() || curEntryName.contains("../")) {
                    continue;
                }
                this.entryName = curEntryName;
                File file = applyEntry(zipInput, oldFileInput, newFileInput, curEntryName, oldDir, newDir, encryptType);
                recordMd5Pack(file, curEntryName);
            }
            if (timingListener != null) {
                timingListener.onDecompressed(System.currentTimeMillis() - encodeStartTime);
            }
        } catch (ZipPatchException e) {
            Logger.e("Vita.Patcher", String.format("applyZipPatchMemOpt failed, ZipPatchException %s", e.getMessage()), e);
            e.setFileInfo(entryName, fileLength);
            throw e;
        } catch (IOException e) {
            Logger.e("Vita.Patcher", String.format("applyZipPatchMemOpt failed, ZipPatchException %s", e.getMessage()), e);
            throw new VitaPatchIOException(e, entryName, fileLength, encryptType, key);
        } finally {
            DiffTypeUtils.closeQuietly(zipInput);
            DiffTypeUtils.closeQuietly(oldFileInput);
            DiffTypeUtils.closeQuietly(newFileInput);
        }
    }

    /**
     * Same flow as applyZipPatch, reading the archive with BrDiffReader; corrupted compressed
     * input becomes IllegalZipFormatException.
     */
    public void applyBrPatchMemOpt(String oldDir, String patchPath, String newDir, int encryptType, String key)
            throws FileNotFoundException, VitaPatchIOException, IllegalZipFormatException, ZipPatchException, VitaPatchSecureException {
        File diffPatch = new File(patchPath);
        if (!diffPatch.exists() || diffPatch.length() <= 0) {
            throw new FileNotFoundException("br diff not found");
        }
        if (oldDir == null || newDir == null) {
            throw new IllegalArgumentException("oldPath or newPath can not be null");
        }
        BrDiffReader reader = null;
        BrDiffReader oldFileReader = null;
        BrDiffReader newFileReader = null;
        try {
            reader = new BrDiffReader(buildInput(diffPatch, encryptType, key));
            oldFileReader = new BrDiffReader(buildInput(diffPatch, encryptType, key));
            newFileReader = new BrDiffReader(buildInput(diffPatch, encryptType, key));
            long encodeStartTime = System.currentTimeMillis();
            BrDiffEntry patchEntry;
            while ((patchEntry = reader.nextEntry()) != null) {
                String entryName = patchEntry.getName();
                // The old-side and new-side readers advance with the patch reader so all three
                // point at the same entry.
                oldFileReader.nextEntry();
                newFileReader.nextEntry();
                if (patchEntry.isDirectory() || entryName.contains("../")) {
                    continue;
                }

                this.entryName = entryName;
                File file = applyEntry(reader, oldFileReader, newFileReader, entryName, oldDir, newDir, encryptType);
                recordMd5Pack(file, entryName);
            }
            if (timingListener != null) {
                timingListener.onDecompressed(System.currentTimeMillis() - encodeStartTime);
            }
        } catch (CorruptedInputException e) {
            Logger.e("Vita.Patcher", String.format("applyBrPatchMemOpt failed, CorruptedInputException %s", e.getMessage()), e);
            throw new IllegalZipFormatException();
        } catch (ZipPatchException e) {
            Logger.e("Vita.Patcher", String.format("applyBrPatchMemOpt failed, ZipPatchException %s", e.getMessage()), e);
            e.setFileInfo(entryName, fileLength);
            throw e;
        } catch (IOException e) {
            Logger.e("Vita.Patcher", String.format("applyBrPatchMemOpt failed, IOException %s", e.getMessage()), e);
            throw new VitaPatchIOException(e, entryName, fileLength, encryptType, key);
        } finally {
            DiffTypeUtils.closeQuietly(reader);
            DiffTypeUtils.closeQuietly(oldFileReader);
            DiffTypeUtils.closeQuietly(newFileReader);
        }
    }

    /**
     * The listener receives the decrypt setup time from buildInput and the whole entry-walk time
     * from each apply method; null disables both reports.
     */
    public void setTimingListener(PatchTimingListener timingListener) {
        this.timingListener = timingListener;
    }
}
