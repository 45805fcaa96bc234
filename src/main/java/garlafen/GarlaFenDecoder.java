/*
 * Decodes an SCTE-35 splice info section into a Metadata holding one splice command, or an empty
 * Metadata for an unhandled type. The header is read bit by bit through bits, while bytes is
 * advanced to the command body for the command parsers. A TimestampAdjuster is rebuilt whenever
 * none exists or the buffer's subsample offset differs from its offset. It is passed, together
 * with the PTS adjustment, to the insert and time-signal parsers.
 */
package garlafen;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.scte35.PrivateCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceInsertCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceNullCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceScheduleCommand;
import com.google.android.exoplayer2.metadata.scte35.TimeSignalCommand;

import playerutil.ParsableBitArray;
import playerutil.ParsableByteArray;
import playerutil.TimestampAdjuster;

import java.nio.ByteBuffer;

import playermetadata.MetadataInputBuffer;
import playermetadata.SimpleMetadataDecoder;

/**
 * Decoder for SCTE-35 splice info sections.
 */
public final class GarlaFenDecoder extends SimpleMetadataDecoder {

  /**
   * A reusable buffer.
   */
  public final ParsableByteArray bytes;

  /**
   * A reusable parsing helper.
   */
  public final ParsableBitArray bits;


  /**
   * Null until the first decode call, because only decode assigns it.
   */
  public TimestampAdjuster timestampAdjuster;

  public GarlaFenDecoder() {
    bytes = new ParsableByteArray();
    bits = new ParsableBitArray();
  }

  @Override
  public Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
    if(timestampAdjuster==null || inputBuffer.subsampleOffsetUs!=timestampAdjuster.getTimestampOffsetUs()){
      timestampAdjuster = new TimestampAdjuster(inputBuffer.timeUs);
      // Example: timeUs 1,000,000 with subsampleOffsetUs 200,000 feeds 800,000 as the first sample
      // timestamp.
      timestampAdjuster.adjustSampleTimestamp(inputBuffer.timeUs- inputBuffer.subsampleOffsetUs);
    }
    byte[] data = buffer.array();
    int size = buffer.limit();

    bytes.reset(data, size);
    // table_id (8), section_syntax_indicator (1), private_indicator (1), reserved (2),
    // section_length(12), protocol_version (8), encrypted_packet (1), encryption_algorithm (6),
    // pts_adjustment (1), pts_adjustment (32)
    bits.reset(data, size);
    // 39 bits = 8+1+1+2+12+8+1+6, which covers every header field listed above before the PTS
    // adjustment.
    bits.skipBits(39);

    // The 33-bit PTS adjustment: the top bit is shifted to bit 32, and the low 32 bits are masked
    // so they stay unsigned after int sign extension.
    long ptsAdjustment = ((long) bits.readBits(1) << 32) | (bits.readBits(32) & 0xFFFFFFFFL);

    // cw_index (8), tier (12), splice_command_length(12), splice_command_type(8)
    bits.skipBits(20);
    // The 20 bits skipped just above are cw_index (8) plus tier (12), so this reads
    // splice_command_length.
    int spliceCommandLength = bits.readBits(12);
    int spliceCommandType = bits.readBits(8);

    SpliceCommand command = null;
    // 14 bytes equal the 112 header bits (39+33+20+12+8), so bytes now points at the first byte of
    // the command body.
    bytes.skipBytes(14);
    switch (spliceCommandType) {
      case 0:
        command = new SpliceNullCommand();
        break;
      case 5:
        command = SpliceInsertCommand.parseFromSection(bytes, ptsAdjustment, timestampAdjuster);
        break;
      case 4:
        command = SpliceScheduleCommand.parseFromSection(bytes);
        break;
      case 6:
        command = TimeSignalCommand.parseFromSection(bytes, ptsAdjustment, timestampAdjuster);
        break;
      case 255:
        // Only the private command needs the declared length.
        command = PrivateCommand.parseFromSection(bytes, spliceCommandLength, ptsAdjustment);
        break;
      default:
        break;
    }

    return command == null ? new Metadata() : new Metadata(command);
  }

}
