/*
 * Finds the ZIP End of Central Directory record at the end of a file and follows it to the Central
 * Directory offset. It then reads the block stored just before the Central Directory into a map
 * from 32-bit ids to value bytes. readSignatureBlocks drives the flow: readEndOfCentralDirectory
 * loads up to 65535 + 22 tail bytes and asks findEndOfCentralDirectory to find the record.
 * readCentralDirectoryOffset checks that the Central Directory ends exactly where the record
 * begins. The block is accepted only after its footer magic matches and its header and footer
 * sizes agree, with every multi-byte field read little-endian.
 */
package app.codec;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ApkSigningBlockReader {
    /**
     * The returned offset points into the returned tail buffer, not into the file; callers add
     * fileSize minus the buffer capacity to get the file offset. Example: a 100-byte file gives
     * maxCommentLength 78, so all 100 bytes are read starting at file offset 0.
     */
    public static Pair<Integer, ByteBuffer> readEndOfCentralDirectory(
            RandomAccessFile file) throws IOException {
        long fileSize = file.length();
        // 22 bytes is the record with an empty comment, so a shorter file cannot contain one.
        if (fileSize < 22) {
            throw new IOException("File is too short: " + fileSize);
        }
        // ZIP End of Central Directory (EOCD) record is located at the very end of the ZIP archive.
        // The record is variable-length because of the comment field (up to 0xffff bytes), so the
        // tail of the file that may hold it is read and searched backwards.
        long maxCommentLength = Math.min(fileSize - 22, 0xffff);

        // The int cast cannot overflow because maxCommentLength is capped at 65535.
        ByteBuffer footer = ByteBuffer.allocate(22 + (int) maxCommentLength);
        footer.order(ByteOrder.LITTLE_ENDIAN);

        // 读取文件尾部的数据块到内存中并搜索EOCD中的签名来定位EOCD
        file.seek(fileSize - footer.capacity());
        file.readFully(footer.array(), footer.arrayOffset(), footer.capacity());

        // The first value returned is where the fixed 22-byte part ends, which is why 22 is
        // subtracted below to get the record start.
        Pair<Integer, Integer> eocdAndOffsetInFile = findEndOfCentralDirectory(footer);
        if (eocdAndOffsetInFile == null) {
            throw new IOException("ZIP End of Central Directory record not found");
        }
        // 第一项是EOCD在footer中的起始偏移,第二项是footer本身
        return Pair.create(eocdAndOffsetInFile.first - 22, footer);
    }

    /**
     * 在ByteBuffer中由后向前搜索EOCD头的签名数据
     * @param eocd 包含文件尾部数据的ByteBuffer
     * @return 第一项是EOCD固定部分(22字节)结束的位置,相对该ByteBuffer;第二项与注释长度相关;未找到时为null
     */
    @Nullable
    public static Pair<Integer, Integer> findEndOfCentralDirectory(ByteBuffer eocd) {
        // 获得该ByteBuffer的容量
        int capacity = eocd.capacity();
        // A buffer shorter than the fixed 22-byte part cannot hold the record.
        if (capacity < 22) {
            return null;
        }
        // ZIP comment is up to 65535 bytes in size.
        final int MAX_COMMENT_SIZE = 0xffff;
        // EOCD最小长度为22(该长度中包含4字节的签名数据)
        int eocdWithEmptyCommentStartPosition = capacity - 22;
        // comment可能的最大长度
        int maxCommentLength = Math.min(eocdWithEmptyCommentStartPosition, MAX_COMMENT_SIZE);
        // 先把ByteBuffer最后2字节的数据当作注释长度,尝试快速定位
        int commentLength = getUnsignedShort(eocd, capacity - 2);
        // The guess from the last two bytes is tried only when it is nonzero and fits in the
        // buffer. Example: capacity 122 and value 100 put the candidate at 0, which then needs the
        // signature there and 100 at offset 20. Zero or oversized values go straight to the scan.
        if (commentLength > 0 && commentLength <= maxCommentLength) {
            // 由注释长度可以计算出EOCD头结构的开始位置
            int eocdCandidateStartPosition = capacity - commentLength - 22;
            // 如果偏移量超出了边界,则证明不包含EOCD头,否则继续验证
            if (eocdCandidateStartPosition >= 0) {
                // 从该位置读取4字节的签名数据,和0x06054b50进行比对
                if (eocd.getInt(eocdCandidateStartPosition) == 0x06054b50) {
                    // 通过bb.getShort(index)获取2字节的数据,存放的是注释的长度
                    int actualCommentLength = getUnsignedShort(eocd, eocdCandidateStartPosition + 20);
                    // 再次校验注释的长度是否正确
                    if (actualCommentLength == commentLength) {
                        // 这里返回的第二项是注释长度减2
                        return Pair.create(eocdCandidateStartPosition + 22, commentLength - 2);
                    }
                }
            }
        }
        // 快速定位失败时,逐个尝试每个可能的注释长度
        for (int expectedCommentLength = 0; expectedCommentLength <= maxCommentLength;
             expectedCommentLength++) {
            // The scan starts with the record flush against the buffer end and moves one byte
            // earlier per step, so the match nearest the end wins. eocdStartPos never drops below
            // 0 because the loop is capped at capacity - 22. Example: capacity 122 and comment
            // length 5 give start 95.
            int eocdStartPos = eocdWithEmptyCommentStartPosition - expectedCommentLength;
            if (eocd.getInt(eocdStartPos) == 0x06054b50) {
                int actualCommentLength = getUnsignedShort(eocd, eocdStartPos + 20);
                // Requiring the stored length to equal the distance to the buffer end rejects
                // signature bytes that merely appear inside comment data.
                if (actualCommentLength == expectedCommentLength) {
                    return Pair.create(eocdStartPos + 22, actualCommentLength);
                }
            }
        }
        return null;
    }
    public static SparseArray<okio.Buffer> readSignatureBlocks(
            String apkFile) throws IOException {

        RandomAccessFile f = new RandomAccessFile(apkFile, "r");
        try {
            // 1. ZIP End of Central Directory (EOCD)
            Pair<Integer, ByteBuffer> eocdAndOffsetInFile = readEndOfCentralDirectory(f);
            // Pair的第一项是EOCD在ByteBuffer中的偏移,第二项是文件尾部的数据
            int eocdOffset = eocdAndOffsetInFile.first;
            // Example of the file offset passed below: a 70000-byte file gives capacity 65557; a
            // record at buffer offset 65535 then sits at 65535 + (70000 - 65557) = 69978.
            ByteBuffer eocd = eocdAndOffsetInFile.second;
            // 将position设置为EOCD头的开始位置
            ((Buffer) eocd).position(eocdOffset);
            // 读取ZIP Central Directory (CD)的偏移
            long centralDirOffset = readCentralDirectoryOffset(eocd,
                    // EOCD在文件中的偏移：当前ByteBuffer在文件中的偏移加上相对偏移值
                    (int) (eocdOffset + (f.length() - eocd.capacity())));
            // The block ends with an 8-byte size and a 16-byte magic, and these 24 bytes sit
            // directly before the Central Directory.
            final int SIZE_OF_FOOTER = 8 /*size of block*/ + 16 /*magic*/;
            // APK too small for APK Signing Block
            if (centralDirOffset < 32) {
                // An offset under 32 leaves no room for the 24-byte footer plus the 8-byte leading
                // size.
                throw new IOException("APK too small for APK Signing Block. ZIP Central Directory offset: "
                        + centralDirOffset);
            }
            // Read last FOOTER and validate magic box.
            // 读取和中央区目录开始位置相邻的上个块（APK Signing Block）的footer(长度和magic)
            ByteBuffer footer = ByteBuffer.allocate(SIZE_OF_FOOTER);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            f.seek(centralDirOffset - footer.capacity());
            f.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            // 验证magic值
            if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
                // Both 8-byte halves of the footer must match the expected constants before any
                // size in the block is trusted.
                throw new IOException("No APK Signing Block before ZIP Central Directory");
            }
            // Block layout: size (8 bytes), pairs [size (8 bytes), id (4 bytes), value (size - 4 bytes)],
            // size (8 bytes), magic (16 bytes).
            long apkSigBlockSizeInFooter = footer.getLong(0);
            // 这里将size的总长度当作long类型去读取后强转换位一个int值存放,因此需要判断是不是溢出了
            if ((apkSigBlockSizeInFooter < footer.capacity() || (apkSigBlockSizeInFooter > Integer.MAX_VALUE - 8))) {
                // A size below 24 cannot cover the footer, and the upper bound keeps size + 8
                // within int range for the cast below.
                throw new IOException("APK Signing Block size out of range: " + apkSigBlockSizeInFooter);
            }
            // 块的总长度为size加上头部8字节的size字段
            int totalSize = (int) apkSigBlockSizeInFooter + 8;
            // Example: a footer size of 4096 gives totalSize 4104, so the block starts 4104 bytes
            // before the Central Directory.
            long apkSigBlockOffset = centralDirOffset - totalSize;
            if (apkSigBlockOffset < 0) {
                throw new IOException(
                        "APK Signing Block offset out of range: " + apkSigBlockOffset);
            }
            ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
            apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
            // 将文件指针指向APK Signing Block的开始位置
            f.seek(apkSigBlockOffset);
            f.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());
            // 读取出APK Signing Block头部的长度
            long apkSigBlockSizeInHeader = apkSigBlock.getLong();
            // 如果APK Signing Block中footer和header中定义的长度不一致，也是报错
            if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
                // The relative getLong above moved the position to 8, so pair parsing starts right
                // after the leading size.
                throw new IOException(
                        "APK Signing Block sizes in header and footer do not match: "
                                + apkSigBlockSizeInHeader + " vs " + apkSigBlockSizeInFooter);
            }

            // 去除掉尾部的size(8字节)和magic(16字节),只留下pairs区
            ((Buffer) apkSigBlock).limit(apkSigBlock.limit() - 24);

            // 遍历id-value pairs
            int id_value_count = 0;
            // SparseArray.put replaces an existing key, so for a duplicate id the later entry
            // wins.
            SparseArray<okio.Buffer> result = new SparseArray<okio.Buffer>();
            // The limit was cut by 24, so the trailing size and magic are never parsed as pairs.
            while (apkSigBlock.hasRemaining()) {
                id_value_count++;
                if (apkSigBlock.remaining() < 8) {
                    throw new IOException("Insufficient data to read size of APK Signing Block entry #"
                            + id_value_count);
                }
                long lenLong = apkSigBlock.getLong();
                // A length under 4 cannot hold the id, and one above Integer.MAX_VALUE would not
                // survive the int cast.
                if (lenLong < 4 || lenLong > Integer.MAX_VALUE) {
                    throw new IOException("APK Signing Block entry #" + id_value_count
                            + " size out of range: " + lenLong);
                }
                int len = (int) lenLong;
                // The next entry's position is fixed before the id is read, so the jump at the end
                // of the loop skips the whole value whatever was consumed.
                int nextEntryPos = apkSigBlock.position() + len;
                if (len > apkSigBlock.remaining()) {
                    throw new IOException("APK Signing Block entry #" + id_value_count
                            + " size out of range: " + len + ", available: "
                            + apkSigBlock.remaining());
                }
                // Example: length 12 means a 4-byte id followed by an 8-byte value.
                int id = apkSigBlock.getInt();
                // 0x7109871a(APK签名方案v2的块)不放入结果
                if (id != 1896449818) {
                    okio.Buffer value = new okio.Buffer();
                    // The array index equals the buffer position because ByteBuffer.allocate gives
                    // an array offset of zero; len - 4 bytes are copied.
                    value.write(apkSigBlock.array(), apkSigBlock.position(), len - 4);
                    result.put(id, value);
                }

                ((Buffer) apkSigBlock).position(nextEntryPos);
            }
            return result;
        } finally {
            f.close();
        }
    }

	/**
	 * 从EOCD中读取CD(中央目录)的偏移位置,并校验CD紧邻EOCD
	 * @return Central directory offset
	 */
	public static long readCentralDirectoryOffset(ByteBuffer archive, int eocdOffset) throws IOException {
		// Offset 16 of the record holds the Central Directory offset and offset 12 its size, both
		// unsigned 32-bit. Absolute gets leave the buffer position unchanged.
		long cdOffset = getUnsignedInt(archive, archive.position() + 16);
		if (cdOffset > eocdOffset) {
			throw new IOException("ZIP Central Directory offset out of range: " + cdOffset
					+ ". ZIP End of Central Directory offset: " + eocdOffset);
		}
		long cdSize = getUnsignedInt(archive, archive.position() + 12);
		// Example: offset 1000 with size 500 requires the record at file offset 1500.
		if (cdOffset + cdSize != eocdOffset) {
			throw new IOException("ZIP Central Directory is not immediately followed by End of Central Directory");
		}
		return cdOffset;
	}

	public static int getUnsignedShort(ByteBuffer buffer, int offset) {
		// The mask widens without sign, so a stored 0xFFFF reads as 65535 rather than -1.
		return buffer.getShort(offset) & 0xffff;
	}

	public static long getUnsignedInt(ByteBuffer buffer, int offset) {
		// The long mask keeps values above Integer.MAX_VALUE positive; all bits set reads as
		// 4294967295.
		return buffer.getInt(offset)& 0xFFFFFFFFL;
	}

}
