/*
 * Decodes a metadata buffer of key='value'; pairs and keeps the raw bytes. decode first turns the
 * whole buffer into text with one decoder and a fallback, then reads the raw bytes, then scans for
 * pairs, keeping the last stream-title and stream-url values.
 */
package metadata.icy;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.common.base.Charsets;

import util.TextUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import metadata.BufferMetadataDecoder;
import metadata.MetadataInput;

public final class IcyMetadataDecoder extends BufferMetadataDecoder {
    public static final Pattern pattern;
    public final CharsetDecoder latin1Decoder;
    public final CharsetDecoder utf8Decoder;

    static {
        // The lazy match stops at the first quote-semicolon, and DOTALL lets values span lines.
        // "StreamTitle='A';StreamUrl='b';" yields the key StreamTitle with value A, then StreamUrl
        // with value b.
        pattern = Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);
    }

    public IcyMetadataDecoder() {
        utf8Decoder = Charsets.c.newDecoder();
        latin1Decoder = Charsets.b.newDecoder();
    }

    /**
     * Returns null only when both decoders reject the bytes. The finally blocks reset both
     * decoders and rewind the buffer, so each decoder can be reused and decode() can read the raw
     * bytes from position 0.
     */
    @Nullable
    public final String decodeString(ByteBuffer byteBuffer) {
        try {
            return utf8Decoder.decode(byteBuffer).toString();
        } catch(CharacterCodingException backup) {
            utf8Decoder.reset();
            ((Buffer) byteBuffer).rewind();
            try {
                return latin1Decoder.decode(byteBuffer).toString();
            } catch(CharacterCodingException e) {
                return null;
            } finally {
                latin1Decoder.reset();
                ((Buffer) byteBuffer).rewind();
            }
        } finally {
            utf8Decoder.reset();
            ((Buffer) byteBuffer).rewind();
        }
    }

    @Override
    public Metadata decode(MetadataInput metadataInputBuffer, ByteBuffer byteBuffer) {
        String decoded = decodeString(byteBuffer);
        // Sized to the limit and read after the rewind, so it holds every byte up to the limit.
        byte[] bArr = new byte[byteBuffer.limit()];
        byteBuffer.get(bArr);
        if(decoded == null) {
            return new Metadata(new IcyInfo(bArr, (String) null, (String) null));
        }
        int i = 0;
        String str = null;
        String str2 = null;
        // Each search starts where the previous match ended. Keys are lower-cased through
        // TextUtil, a null key is skipped, keys other than the two are ignored and a repeated key
        // keeps its last value.
        for(Matcher end = pattern.matcher(decoded); end.find(i); ) {
            String domain = TextUtil.toLowerCase(end.group(1));
            String group = end.group(2);
            if(domain != null) {
                switch(domain) {
                    case "streamurl":
                        str = group;
                        break;
                    case "streamtitle":
                        str2 = group;
                        break;
                }
            }
            i = end.end();
        }
        return new Metadata(new IcyInfo(bArr, str2, str));
    }
}
