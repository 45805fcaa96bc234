/*
 * Parses a DVB application information table section into a Metadata holding one AppInfoTable per
 * application that carries both a URL base and a URL path. decode checks the first byte of the
 * buffer and hands the whole buffer to parseAppInfoTable, which walks a ParsableBitArray from bit
 * 0. The parser reads each application's control code, then scans its descriptor loop for a URL
 * base (descriptor tag 0x02 with profile 0x0003) and a URL path (tag 0x15). After each descriptor
 * and each application it seeks to the end given by the length field, so unread or unknown bytes
 * are skipped.
 */
package dvb.metadata;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import com.google.common.base.Charsets;

import bitstream.ParsableBitArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import decoder.MetadataInputBuffer;
import decoder.SimpleMetadataDecoder;

/** Decodes application information tables into metadata. */
public final class DvbAppInfoParser extends SimpleMetadataDecoder {

  @Nullable
  public static Metadata parseAppInfoTable(ParsableBitArray sectionData) {
    // The 12 skipped bits cover the first byte, which decode already checked, plus four flag bits
    // ahead of the 12-bit length.
    sectionData.skipBits(12);
    int sectionLength = sectionData.readBits(12);
    // The length counts bytes after the length field, and the last 4 are excluded; with the length
    // read at byte 3 and sectionLength 100, parsing stops at byte 99.
    int endOfPrivateData = sectionData.getBytePosition() + sectionLength - 4;
    sectionData.skipBits(44);
    int commonDescriptorsLength = sectionData.readBits(12);
    sectionData.skipBytes(commonDescriptorsLength);
    // The 16-bit application loop length is skipped; the loop is bounded by endOfPrivateData
    // instead.
    sectionData.skipBits(16);
    List<AppInfoTable> appInfoList = new ArrayList<>();
    while (sectionData.getBytePosition() < endOfPrivateData) {
      sectionData.skipBits(48);
      int applicationControlCode = sectionData.readBits(8);
      sectionData.skipBits(4);
      int descriptorsLoopLength = sectionData.readBits(12);
      int descriptorsEndPosition = sectionData.getBytePosition() + descriptorsLoopLength;
      String appUrlBase = null;
      String appUrlPath = null;
      while (sectionData.getBytePosition() < descriptorsEndPosition) {
        int descriptorTag = sectionData.readBits(8);
        int descriptorLength = sectionData.readBits(8);
        int nextDescriptorOffset = sectionData.getBytePosition() + descriptorLength;
        if (descriptorTag == 0x02) {
          int applicationProfile = sectionData.readBits(16);
          sectionData.skipBits(8); // Discard version data.
          if (applicationProfile == 0x0003) {
            // Each pass overwrites appUrlBase, so if a descriptor holds several entries the last
            // one wins; extension strings are read only to step past them.
            while (sectionData.getBytePosition() < nextDescriptorOffset) {
              int urlLen = sectionData.readBits(8);
              appUrlBase = sectionData.readBytesAsString(urlLen, Charsets.a);
              // Discard unrelated data
              int urlExtensionCount = sectionData.readBits(8);
              for (int j = 0; j < urlExtensionCount; j++) {
                int urlExtensionStringLength = sectionData.readBits(8);
                sectionData.skipBytes(urlExtensionStringLength);
              }
            }
          }
        } else if (descriptorTag == 0x15) {
          appUrlPath = sectionData.readBytesAsString(descriptorLength, Charsets.a);
        }
        // Seeking by the declared length keeps the loop aligned even when a descriptor was read
        // only in part or has an unhandled tag.
        sectionData.setPosition(nextDescriptorOffset * 8); // Seek to the next descriptor.
      }
      sectionData.setPosition(descriptorsEndPosition * 8); // Seek to the next application loop.
      // An application missing either the base or the path produces no entry.
      if (appUrlBase != null && appUrlPath != null) {
        String appUrl =
            appUrlPath.length() != 0 ? appUrlBase.concat(appUrlPath) : new String(appUrlBase);
        AppInfoTable subtitleDescriptor = new AppInfoTable(applicationControlCode, appUrl);
        appInfoList.add(subtitleDescriptor);
      }
    }

    // Null rather than empty Metadata when no application qualified.
    return appInfoList.isEmpty() ? null : new Metadata(appInfoList);
  }

  @Nullable
  @Override
  public Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
    // Only sections whose first byte is 0x74 are parsed.
    return buffer.get() != 0x74
        ? null
        : parseAppInfoTable(new ParsableBitArray(buffer.array(), buffer.limit()));
  }
}
