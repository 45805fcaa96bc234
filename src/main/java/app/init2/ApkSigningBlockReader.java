package app.init2;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the ID-value pairs of the APK Signing Block, which sits directly before the ZIP central
 * directory; all fields are little-endian.
 */
public class ApkSigningBlockReader {
    /**
     * 从ByteBuffer中查找ZIP文件的EOCD(End of Central Directory Record)
     * @param zipContents 包含ZIP文件末尾内容的ByteBuffer
     * @return EOCD结束位置与注释长度组成的Pair，找不到时为null
     */
    @Nullable
    public static Pair<Integer, Integer> findEocdOffset(ByteBuffer zipContents) {
        // Uses capacity rather than position or limit, so offsets are absolute from the buffer
        // start.
        int bufferCapacity = zipContents.capacity();
        
        // EOCD最小长度为22字节
        int EOCD_LEGNTH = 22;
        if (bufferCapacity < EOCD_LEGNTH) {
            return null;
        }

        int maxCommentSize = 0xFFFF;                        // ZIP注释字段的最大长度
        // Example: a 100-byte buffer gives 78, the latest offset at which a 22-byte record fits.
        int bufferEocdOffset = bufferCapacity - EOCD_LEGNTH;// ByteBuffer中查找EOCD开始位置的偏移

        int fileSize = bufferEocdOffset;
        // Capacity 100 gives 78 here, so the loop below tries offsets 78 down to 0.
        int maxLen = Math.min(fileSize, maxCommentSize);

        // 先把末尾2字节当作注释长度做快速检查
        int commentLength = readUint16(zipContents, bufferCapacity - 2);
        // Accepted only if the signature sits exactly where this length places it and the record's
        // own length field agrees.
        if (commentLength > 0 && commentLength <= maxLen) {
            // Example: capacity 100 and a length of 10 put the record start at 68.
            int eocdOffset = bufferCapacity - commentLength - EOCD_LEGNTH;
            if (eocdOffset >= 0) {
                int testEocdSig = zipContents.getInt(eocdOffset);
                if (testEocdSig == 101010256) {
                    int testCommentLength = readUint16(zipContents, eocdOffset + 20);
                    if (testCommentLength == commentLength) {
                        return Pair.create(eocdOffset + EOCD_LEGNTH, commentLength - 2);
                    }
                }
            }
        }

        // 逐字节向前搜索EOCD
        for (int i = 0; i <= maxLen; i++) {
            // i counts the bytes after the 22-byte record; it must equal the record's comment
            // length, which rejects a signature that only appears inside a comment.
            int eocdOffset = bufferEocdOffset - i;
            int eocdSig = zipContents.getInt(eocdOffset);
            if (eocdSig == 101010256) { // 4字节EOCD标识
                int readLen = i;
                int commentSize = readUint16(zipContents, eocdOffset + 20); //读取EOCD中的ZIP注释长度字段
                if (commentSize == readLen) {
                    return Pair.create(eocdOffset + EOCD_LEGNTH, commentSize);
                }
            }
        }
        // Null when no candidate has both the signature and a matching length.
        return null;
    }

    /**
     * 读取APK V2签名块中的扩展内容
     *
     * @param apkPath APK文件路径
     * @return 返回一个SparseArray，其中键为扩展的ID，值为扩展的内容
     */
    public static SparseArray<byte[]> readSigningBlocks(String apkPath) throws IOException {
        // 1. 通过RandomAccessFile打开APK文件，并设置为只读模式
        RandomAccessFile raf = new RandomAccessFile(apkPath, "r");
        // The file is closed in finally on every path, including each IOException thrown below.
        try {
            // 2. 读取EOCD根据ZIP格式，EOCD位于文件的末尾，它包含了ZIP文件的一些元数据，包括中央目录（Central Directory）的偏移量，所以我们可以首先找到EOCD。
            Pair<Integer, ByteBuffer> eocdInfo = readEocdBuffer(raf);
            // first is an offset within the buffer; adding file length minus buffer capacity turns
            // it into the file offset used for the range checks.
            ByteBuffer eocdBuffer = eocdInfo.second;
            ((Buffer) eocdBuffer).position(eocdInfo.first);

            // 3. 记录ZIP文件中央目录开始位置
            long cdStartOffset = readCentralDirectoryOffset(eocdBuffer, (int)((long)eocdInfo.first + (raf.length() - (long)eocdBuffer.capacity())));

            // 4. 读取Footer尝试读取APK签名块的尾部魔数来确认它是否存在。签名块的页脚由签名块大小和魔数组成。
            long FOOTER_SIZE = 24; // 签名块的尾部固定大小
            long MAGIC_LOW = 0x20676953204b5041L;   // "APK Sig "
            long MAGIC_HIGH = 0x3234206b636f6c42L;  // "Block 42"
            long APK_SIG_BLOCK_MIN_SIZE = 32; // 签名块的最小大小
            // 32 bytes is the smallest possible block: the 8-byte leading size plus the 24-byte
            // footer.
            if (cdStartOffset < APK_SIG_BLOCK_MIN_SIZE) {
                throw new IOException("APK too small for APK Signing Block. ZIP Central Directory offset: " + cdStartOffset);
            }

            ByteBuffer footer = ByteBuffer.allocate((int)FOOTER_SIZE);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            // The footer is the last 24 bytes before the central directory: an 8-byte size, then
            // two 8-byte magic halves.
            raf.seek(cdStartOffset - (long)footer.capacity());
            raf.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            if (footer.getLong(8) != MAGIC_LOW || footer.getLong(16) != MAGIC_HIGH) {
                throw new IOException("No APK Signing Block before ZIP Central Directory");
            }

            // 5. 计算签名块的起始位置和大小。
            long blockSizeInFooter = footer.getLong(0);
            long APK_SIG_BLOCK_MAX_SIZE = 2147483639;   // 签名块的最大大小
            // The footer size counts everything except the leading 8-byte size field, so it is at
            // least the footer's own 24 bytes.
            if (blockSizeInFooter < (long)footer.capacity() || blockSizeInFooter > APK_SIG_BLOCK_MAX_SIZE) {
                throw new IOException("APK Signing Block size out of range: " + blockSizeInFooter);
            }
            // Example: a footer size of 1000 gives a 1008-byte block starting 1008 bytes before
            // the central directory; the upper bound keeps 8 plus the size within
            // Integer.MAX_VALUE.
            int totalSize = (int)(8L + blockSizeInFooter);
            long apkSigBlockOffset = cdStartOffset - (long)totalSize;
            if (apkSigBlockOffset < 0L) {
                throw new IOException("APK Signing Block offset out of range: " + apkSigBlockOffset);
            }

            // 6. 读取签名块的完整内容，并确保从Header中读取的大小和从Footer中读取的大小是相同的
            ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
            apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
            raf.seek(apkSigBlockOffset);
            raf.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());
            // The relative read moves position to 8, so pair parsing starts right after the
            // leading size.
            long blockSizeInHeader = apkSigBlock.getLong();
            if (blockSizeInHeader != blockSizeInFooter) {
                throw new IOException("APK Signing Block sizes in header and footer do not match: " + blockSizeInHeader + " vs " + blockSizeInFooter);
            }

            // 7. 接下来调整签名块的limit到去除footer后的位置，代表实际的数据区域。
            ((Buffer) apkSigBlock).limit(apkSigBlock.limit() - (int)FOOTER_SIZE);
            // Keys are pair IDs; a repeated ID keeps the last value.
            SparseArray extras = new SparseArray();
            int pairIndex = 0;

            // 8.循环读取签名块内的每一个可变长度的数据区（pair），每个数据区包含以下几部分：
            // pair-size（大小）
            // pair-id（ID）
            // pair-value（值）
            // pair长度由pair-size属性定义，其中包括pair-id和pair-value的长度。ID为0x7109871a（V2签名块）的pair被跳过。
            while (apkSigBlock.hasRemaining()) {
                ++pairIndex;
                // Each pair starts with an 8-byte size; fewer remaining bytes means the block is
                // truncated.
                if (apkSigBlock.remaining() < 8) {
                    throw new IOException("Insufficient data to read size of APK Signing Block entry #" + pairIndex);
                }
                long pairSize = apkSigBlock.getLong();
                long apkSigBlockPairSizeMax = 2147483647;   //数据区最大长度
                long APK_SIG_BLOCK_PAIR_SIZE_MAX = apkSigBlockPairSizeMax;
                // The size must cover at least the 4-byte ID; any size out of range aborts the
                // whole read instead of skipping the pair.
                if (pairSize >= 4L && pairSize <= APK_SIG_BLOCK_PAIR_SIZE_MAX) {
                    int size = (int)pairSize;
                    // Computed before the ID is read, so ID and value are skipped together.
                    int nextEntryPos = apkSigBlock.position() + size;
                    if (size > apkSigBlock.remaining()) {
                        throw new IOException("APK Signing Block entry #" + pairIndex + " size out of range: " + size + ", available: " + apkSigBlock.remaining());
                    }
                    int id = apkSigBlock.getInt();

                    int APK_SIG_BLOCK_PAIR_ID_APK_SIGNATURE_SCHEME_V2_BLOCK = 1896449818; // V2签名方案块的ID
                    // The V2 signature pair is skipped; all other IDs are copied.
                    if (id != APK_SIG_BLOCK_PAIR_ID_APK_SIGNATURE_SCHEME_V2_BLOCK) {
                        // The value length is the pair size minus the 4-byte ID.
                        byte[] value = new byte[size - 4];
                        byte[] array = apkSigBlock.array();
                        // Here limit holds the current position, the first byte of the value.
                        int limit = apkSigBlock.position();

                        if (size - 4 > array.length - limit) {
                            size = array.length - limit;
                            System.arraycopy(array, limit, value, 0, size);
                        } else {
                            System.arraycopy(array, limit, value, 0, size - 4);
                        }
                        extras.put(id, value);
                    }
                    ((Buffer) apkSigBlock).position(nextEntryPos);
                } else {
                    throw new IOException("APK Signing Block entry #" + pairIndex + " size out of range: " + pairSize);
                }
            }

            // Empty when the block held only the V2 signature pair or no pairs at all.
            return extras;
        } finally {
            raf.close();
        }
    }

    /**
     * 读取ZIP文件中的End of Central Directory (EOCD)内容。
     *
     * @param f RandomAccessFile，用于读取ZIP文件的末尾部分。
     * @return 包含EOCD在ByteBuffer中的偏移量和ByteBuffer本身的Pair对象。
     * @throws IOException 如果文件太小或不包含有效的EOCD记录。
     */
    public static Pair<Integer, ByteBuffer> readEocdBuffer(RandomAccessFile f) throws IOException {
        long MAX_COMMENT_LENGTH = 65535;
        final int EOCD_FIX_SIZE = 22; // EOCD的固定大小

        // Reads at most the 22-byte record plus a 65535-byte comment from the end; a 1000-byte
        // file is read whole, while a large file yields its last 65557 bytes.
        long fileSize = f.length();

        if (fileSize < EOCD_FIX_SIZE) {
            throw new IOException("File is too short: " + fileSize);
        }

        // 计算需要读取的ZIP文件末尾内容的大小
        ByteBuffer eocdBuffer = ByteBuffer.allocate(
                (int)Math.min((long)MAX_COMMENT_LENGTH, fileSize- 22) + 22);
        eocdBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // 在文件的末尾定位，准备读取
        f.seek(fileSize - (long)eocdBuffer.capacity());
        f.readFully(eocdBuffer.array(), eocdBuffer.arrayOffset(), eocdBuffer.capacity());

        Pair<Integer, Integer> eocdPosInBuf = findEocdOffset(eocdBuffer);
        if (eocdPosInBuf == null) {
            throw new IOException("ZIP End of Central Directory record not found");
        } else {
            // findEocdOffset returns the end of the record, so subtracting 22 gives its start
            // within the buffer.
            return Pair.create((int)eocdPosInBuf.first - 22, eocdBuffer);
        }
    }

    /**
     * 从EOCD中读取ZIP Central Directory的起始偏移量。
     *
     * @param eocdBuf 包含EOCD内容的ByteBuffer。
     * @param eocdOffset EOCD在ZIP文件中的偏移量。
     * @return ZIP Central Directory的起始偏移量。
     * @throws IOException 如果偏移量无效。
     */
    public static long readCentralDirectoryOffset(ByteBuffer eocdBuf, int eocdOffset) throws IOException {
        // Offsets are relative to the record start, which eocdBuf.position() must point at.
        int CD_OFFSET_FIELD_OFFSET = 16;  // Central Directory偏移量字段在EOCD中的偏移量
        int CD_SIZE_FIELD_OFFSET = 12;    //Central Directory大小字段在EOCD中的偏移量
        
        // 读取Central Directory的偏移量
        long centralDirOffset = readUint32(eocdBuf, eocdBuf.position() + CD_OFFSET_FIELD_OFFSET);
        // The central directory has to start no later than the record.
        if (centralDirOffset > (long)eocdOffset) {
            throw new IOException("ZIP Central Directory offset out of range: " + centralDirOffset + ". ZIP End of Central Directory offset: " + eocdOffset);
        } else {
            // 读取Central Directory的大小来验证其结束位置
            long centralDirSize = readUint32(eocdBuf, eocdBuf.position() + CD_SIZE_FIELD_OFFSET);
            // Offset plus size must land exactly on the record, with nothing in between.
            if (centralDirOffset + centralDirSize != (long)eocdOffset) {
                throw new IOException("ZIP Central Directory is not immediately followed by End of Central Directory");
            } else {
                return centralDirOffset;
            }
        }
    }

    /**
     * 从ByteBuffer中读取一个无符号32位整数。
     *
     * @param buffer ByteBuffer，从中读取整数的缓冲区。
     * @param position 开始读取的位置。
     * @return 读取的无符号32位整数值。
     */
    public static long readUint32(ByteBuffer buffer, int position) {
        // The mask removes sign extension, so values of 2^31 and above stay positive.
        return (long)buffer.getInt(position) & 4294967295L;
    }

    /**
     * 从ByteBuffer中读取一个无符号16位整数。
     *
     * @param buf ByteBuffer，从中读取整数的缓冲区。
     * @param offset 开始读取的偏移量
     * @return 读取的无符号16位整数值
     */
    public static int readUint16(ByteBuffer buf, int offset) {
        int value = buf.getShort(offset);
        // getShort sign-extends, so without the mask 0xFFFF would read as -1 instead of 65535.
        return value & '\uffff';
    }

}
