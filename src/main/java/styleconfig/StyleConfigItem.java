/*
 * Defines a protobuf-lite message holding a name, a timestamp and four string-keyed maps, plus its
 * builder and one map-entry descriptor per map. Setters and builder mutators write straight into
 * the fields, and the mutable accessors swap in a copy of a map whenever it is not mutable.
 * dynamicMethod answers the library's requests for new instances, merging, stream parsing and the
 * parser singleton. The serialized size is cached in memoizedSerializedSize after the first count.
 * DEFAULT_INSTANCE is built frozen in the static initializer before builders start from it.
 */
package styleconfig;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.WireFormat;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Map;

/**
 * Message with name (1), timestamp (2) and four string-keyed maps (3 to 6). Field numbers must
 * agree across getSerializedSize(), writeTo() and MERGE_FROM_STREAM.
 */
public final class StyleConfigItem extends GeneratedMessageLite<StyleConfigItem, StyleConfigItem.StyleConfigItemBuilder> implements MessageLiteOrBuilder {

    /**
     * Shared empty, immutable message returned by getDefaultInstance() and used as the starting
     * point for builders and the parser.
     */
    public static final StyleConfigItem DEFAULT_INSTANCE;
    /**
     * Merged by OR during VISIT with MergeFromVisitor; no other code in this class sets or reads
     * it.
     */
    public int bitField;
    public String name;

    /**
     * Zero means unset: it is then left out of the wire form and does not override another value
     * during a merge.
     */
    public long timestamp;

    /**
     * Field 3; starts as the shared empty map field and is replaced by a mutable copy on first
     * write.
     */
    public MapFieldLite<String, String> textMap;

    public MapFieldLite<String, Float> floatMap;

    public MapFieldLite<String, String> extraTextMap;

    /**
     * Field 6; its entries use the SINT64 value type set in LongMapDefaults.
     */
    public MapFieldLite<String, Long> longMap;

    /**
     * Created lazily under a lock on the class in GET_PARSER; volatile so the unlocked first check
     * sees a fully built parser.
     */
    public static volatile Parser<StyleConfigItem> PARSER;

    public StyleConfigItem() {
        this.textMap = MapFieldLite.emptyMapField();
        this.floatMap = MapFieldLite.emptyMapField();
        this.extraTextMap = MapFieldLite.emptyMapField();
        this.longMap = MapFieldLite.emptyMapField();
        // The name starts as "" rather than null, so isEmpty() checks in getSerializedSize(), writeTo() and VISIT never
        // see null.
        this.name = "";
    }
    /**
     * Until this copy is taken the field may point at a shared immutable map, so callers must
     * write only through the returned reference, not an older one from getTextMap().
     */
    public final MapFieldLite<String, String> internalGetMutableTextMap() {
        if (!this.textMap.isMutable()) {
            this.textMap = this.textMap.mutableCopy();
        }

        return this.textMap;
    }
    public final MapFieldLite<String, String> getTextMap() {
        return this.textMap;
    }
    public final MapFieldLite<String, Float> internalGetMutableFloatMap() {
        if (!this.floatMap.isMutable()) {
            this.floatMap = this.floatMap.mutableCopy();
        }

        return this.floatMap;
    }

    public final MapFieldLite<String, Float> getFloatMap() {
        return this.floatMap;
    }

    public final MapFieldLite<String, String> internalGetMutableExtraTextMap() {
        if (!this.extraTextMap.isMutable()) {
            this.extraTextMap = this.extraTextMap.mutableCopy();
        }

        return this.extraTextMap;
    }

    public final MapFieldLite<String, String> getExtraTextMap() {
        return this.extraTextMap;
    }


    public final MapFieldLite<String, Long> getLongMap() {
        return this.longMap;
    }

    public String getName() {
        return this.name;
    }

    public final Map<String, String> mutableExtraTextMap() {
        return this.internalGetMutableExtraTextMap();
    }

    public final Map<String, Float> mutableFloatMap() {
        return this.internalGetMutableFloatMap();
    }

    public final Map<String, String> mutableTextMap() {
        return this.internalGetMutableTextMap();
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet counted; any other value is the cached total.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            int iSize = 0;
            if (!this.name.isEmpty()) {
                // For a name "abc" this adds 5 bytes: one tag byte, one length byte and three
                // UTF-8 bytes; an empty name adds nothing, matching writeTo().
                iSize += CodedOutputStream.computeStringSize(1, this.getName());
            }

            if (this.timestamp != 0L) {
                // A timestamp of 300 adds 3 bytes, one tag byte plus a two-byte varint; zero is
                // skipped entirely.
                iSize += CodedOutputStream.computeInt64Size(2, this.timestamp);
            }

            int fieldSize;
            for (Map.Entry<String, String> entry : this.getTextMap().entrySet()) {
                // Every entry is a separate length-delimited message holding key and value, so an
                // empty map adds zero bytes.
                fieldSize = TextMapDefaults.entryDefaults.computeMessageSize(3, entry.getKey(), entry.getValue());
                iSize += fieldSize;
            }

            for (Map.Entry<String, Float> entry : this.getFloatMap().entrySet()) {
                fieldSize = FloatMapDefaults.entryDefaults.computeMessageSize(4, entry.getKey(), entry.getValue());
                iSize += fieldSize;
            }

            for (Map.Entry<String, String> entry : this.getExtraTextMap().entrySet()) {
                fieldSize = ExtraTextMapDefaults.entryDefaults.computeMessageSize(5, entry.getKey(), entry.getValue());
                iSize += fieldSize;
            }

            for (Map.Entry<String, Long> entry : this.getLongMap().entrySet()) {
                // Each map entry is counted under its own field number, the same as writeTo() writes it.
                fieldSize = LongMapDefaults.entryDefaults.computeMessageSize(6, entry.getKey(), entry.getValue());
                iSize += fieldSize;
            }

            this.memoizedSerializedSize = iSize;
            return iSize;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Skips the same empty name and zero timestamp that getSerializedSize() leaves out, so the
        // bytes written match the counted size.
        if (!this.name.isEmpty()) {
            output.writeString(1, this.getName());
        }

        if (this.timestamp != 0L) {
            output.writeInt64(2, this.timestamp);
        }

        for (Map.Entry<String, String> entry : this.getTextMap().entrySet()) {
            TextMapDefaults.entryDefaults.serializeTo(output, 3, entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, Float> entry : this.getFloatMap().entrySet()) {
            FloatMapDefaults.entryDefaults.serializeTo(output, 4, entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> entry : this.getExtraTextMap().entrySet()) {
            ExtraTextMapDefaults.entryDefaults.serializeTo(output, 5, entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, Long> entry : this.getLongMap().entrySet()) {
            LongMapDefaults.entryDefaults.serializeTo(output, 6, entry.getKey(), entry.getValue());
        }

    }

    public final void setName(String value) {
        // Throws NullPointerException for a null value before the field is touched, so name is
        // never null.
        value.getClass();
        this.name = value;
    }


    public final void setTimestamp(long value) {
        this.timestamp = value;
    }


    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new StyleConfigItem();
            case IS_INITIALIZED:
                // Returns DEFAULT_INSTANCE for every message, checking no field.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes only the four maps; name and timestamp are plain fields and need no
                // freezing.
                this.textMap.makeImmutable();
                this.floatMap.makeImmutable();
                this.extraTextMap.makeImmutable();
                this.longMap.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new StyleConfigItemBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StyleConfigItem other = (StyleConfigItem) arg1;
                // With MergeFromVisitor, a non-empty name or non-zero timestamp from other
                // replaces this one's value, while an empty or zero value in other leaves it as
                // is.
                this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
                this.timestamp = visitor.visitLong(this.timestamp != 0L, this.timestamp, other.timestamp != 0L, other.timestamp);
                // Maps are combined through the visitor; with the merge visitor, other's entries
                // are added and win on a duplicate key.
                this.textMap = visitor.visitMap(this.textMap, other.getTextMap());
                this.floatMap = visitor.visitMap(this.floatMap, other.getFloatMap());
                this.extraTextMap = visitor.visitMap(this.extraTextMap, other.getExtraTextMap());
                this.longMap = visitor.visitMap(this.longMap, other.getLongMap());
                // bitField is OR-ed in only for the visitor MergeFromVisitor.INSTANCE; other visitors leave it
                // unchanged.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField |= other.bitField;
                }

                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;

                while (!done) {
                    try {
                        // A tag packs the field number and wire type as number * 8 + type. 10 is
                        // field 1 length-delimited, 16 is field 2 varint, and 26, 34, 42 and 50
                        // are the length-delimited map fields 3 to 6. Zero marks the end of input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // A repeated name tag overwrites the earlier value, so the last
                                // one read wins; bytes that are not valid UTF-8 raise
                                // InvalidProtocolBufferException.
                                this.name = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                this.timestamp = input.readInt64();
                            } else if (tag == 26) {
                                // The map may still be the frozen shared empty map, so it is
                                // copied before parseInto adds one entry; a later entry with the
                                // same key replaces the earlier one.
                                if (!this.textMap.isMutable()) {
                                    this.textMap = this.textMap.mutableCopy();
                                }

                                TextMapDefaults.entryDefaults.parseInto(this.textMap, input, extensionRegistry);
                            } else if (tag == 34) {
                                if (!this.floatMap.isMutable()) {
                                    this.floatMap = this.floatMap.mutableCopy();
                                }

                                FloatMapDefaults.entryDefaults.parseInto(this.floatMap, input, extensionRegistry);
                            } else if (tag == 42) {
                                if (!this.extraTextMap.isMutable()) {
                                    this.extraTextMap = this.extraTextMap.mutableCopy();
                                }

                                ExtraTextMapDefaults.entryDefaults.parseInto(this.extraTextMap, input, extensionRegistry);
                            } else if (tag == 50) {
                                if (!this.longMap.isMutable()) {
                                    this.longMap = this.longMap.mutableCopy();
                                }

                                LongMapDefaults.entryDefaults.parseInto(this.longMap, input, extensionRegistry);
                            } else if (!input.skipField(tag)) {
                                // Unknown tags are handed to skipField(); parsing stops only when it
                                // returns false.
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached to the exception before it is
                        // rethrown unchecked, so what was read before the failure stays reachable
                        // from the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are first turned into InvalidProtocolBufferException
                        // with the same message, so both paths carry the unfinished message.
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                }
            // Also reached when parsing ends, since MERGE_FROM_STREAM has no return and falls
            // through to return DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked: the unlocked test skips the lock once the parser exists, and the
                // second test inside the lock keeps two threads from each creating one.
                if (PARSER == null) {
                    synchronized (StyleConfigItem.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }

                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static StyleConfigItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Static bridges that let the nested builder reach the instance's setters and mutable maps.
     */
    public static void assignName(StyleConfigItem item, String value) {
        item.setName(value);
    }

    public static void assignTimestamp(StyleConfigItem item, long value) {
        item.setTimestamp(value);
    }

    public static Map mutableTextMapOf(StyleConfigItem item) {
        return item.mutableTextMap();
    }

    public static Map mutableFloatMapOf(StyleConfigItem item) {
        return item.mutableFloatMap();
    }

    public static Map mutableExtraTextMapOf(StyleConfigItem item) {
        return item.mutableExtraTextMap();
    }

    public static StyleConfigItemBuilder newBuilder() {
        // Starts from the frozen default, so the builder's first mutator copies it before writing.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static StyleConfigItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<StyleConfigItem> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Created once and made immutable before builders copy from it.
        DEFAULT_INSTANCE = new StyleConfigItem();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class StyleConfigItemBuilder extends GeneratedMessageLite.Builder<StyleConfigItem, StyleConfigItemBuilder> implements MessageLiteOrBuilder {
        public StyleConfigItemBuilder() {
            super(StyleConfigItem.DEFAULT_INSTANCE);
        }

        public StyleConfigItemBuilder setName(String value) {
            // Every builder mutator calls copyOnWrite() before writing to this.instance.
            this.copyOnWrite();
            StyleConfigItem.assignName((StyleConfigItem) this.instance, value);
            return this;
        }

        public StyleConfigItemBuilder setTimestamp(long value) {
            this.copyOnWrite();
            StyleConfigItem.assignTimestamp((StyleConfigItem) this.instance, value);
            return this;
        }

        public StyleConfigItemBuilder putAllTextMap(Map<String, String> values) {
            this.copyOnWrite();
            StyleConfigItem.mutableTextMapOf((StyleConfigItem) this.instance).putAll(values);
            return this;
        }

        public StyleConfigItemBuilder putAllFloatMap(Map<String, Float> values) {
            this.copyOnWrite();
            StyleConfigItem.mutableFloatMapOf((StyleConfigItem) this.instance).putAll(values);
            return this;
        }

        public StyleConfigItemBuilder putAllExtraTextMap(Map<String, String> values) {
            this.copyOnWrite();
            StyleConfigItem.mutableExtraTextMapOf((StyleConfigItem) this.instance).putAll(values);
            return this;
        }
    }

    public static final class LongMapDefaults {
        public static final MapEntryLite<String, Long> entryDefaults;

        static {
            // Keys default to "" and values to 0; values are encoded as SINT64, so small negative
            // numbers stay short on the wire.
            entryDefaults = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.SINT64, 0L);
        }
    }

    public static final class ExtraTextMapDefaults {
        public static final MapEntryLite<String, String> entryDefaults;

        static {
            entryDefaults = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
        }
    }

    public static final class FloatMapDefaults {
        public static final MapEntryLite<String, Float> entryDefaults;

        static {
            // Float values use the fixed 4-byte FLOAT encoding, with 0.0 as the entry default.
            entryDefaults = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.FLOAT, 0.0F);
        }
    }

    public static final class TextMapDefaults {
        public static final MapEntryLite<String, String> entryDefaults;

        static {
            entryDefaults = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
        }
    }
}
