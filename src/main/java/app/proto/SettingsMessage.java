/*
 * Holds a settings record as a protobuf lite message with a name, a timestamp, an int level and
 * four string-keyed maps, and converts it to and from the protobuf wire format. getSerializedSize
 * and writeTo walk fields 1 to 7 in the same order with the same rules for skipping defaults.
 * dynamicMethod is the hook the GeneratedMessageLite base calls to create instances, merge, parse
 * from a stream and freeze. The Builder changes its own copy of the message through the static
 * assign helpers. The frozen defaultInstance is shared by new builders, by the parser and by
 * parseFrom.
 */
package app.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class SettingsMessage extends GeneratedMessageLite<SettingsMessage, SettingsMessage.Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty message, made immutable in the static block; it seeds every Builder and backs
     * the parser, so it must never be changed.
     */
    public static final SettingsMessage defaultInstance;
    /**
     * Only the VISIT case touches this, ORing in the other message's bits during a merge.
     */
    public int bitField;
    /**
     * Sent as field 2, an int64; a value of 0 is not written and reads back as 0.
     */
    public long timestamp;
    /**
     * Sent as field 7, an int32, and set through setPriority; 0 is the default and is left out of
     * the output.
     */
    public int level;
    /**
     * Sent as field 3. Each map starts as the library's shared empty map, which is immutable, so
     * writers must go through the mutable accessors, which swap in a copy first.
     */
    public MapFieldLite<String, String> labels = MapFieldLite.emptyMapField();
    public MapFieldLite<String, Float> ratios = MapFieldLite.emptyMapField();
    public MapFieldLite<String, String> extras = MapFieldLite.emptyMapField();
    public MapFieldLite<String, Long> counters = MapFieldLite.emptyMapField();
    /**
     * Sent as field 1; it stays non-null because setName rejects null and parsing always stores a
     * read string, and an empty name is not serialized.
     */
    public String name = "";
    /**
     * Created lazily in the GET_PARSER case; volatile so the double-checked locking there hands
     * other threads a fully built parser.
     */
    public static volatile Parser<SettingsMessage> parser;

    /**
     * Returns defaultValue, which may be null, when key is absent from extras; a null key throws
     * NullPointerException before any lookup.
     */
    public String getExtraOrDefault(String key, String defaultValue) {
        if (key == null) {
            throw new NullPointerException();
        } else if (this.getExtras().containsKey(key)) {
            return (String) this.getExtras().get(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * Computes the encoded byte count once and caches it in memoizedSerializedSize, where -1 means
     * not yet computed; later calls return the cached value without reading the fields again.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            // Default values are skipped to match writeTo; for example the name "ab" adds 4 bytes:
            // one tag byte, one length byte and two UTF-8 bytes.
            if (!this.name.isEmpty()) {
                size = 0 + CodedOutputStream.computeStringSize(1, this.getName());
            }

            if (this.timestamp != 0L) {
                size += CodedOutputStream.computeInt64Size(2, this.timestamp);
            }

            Entry entry;
            Iterator iterator;
            // Each map entry counts as its own length-delimited field 3 record holding key and
            // value, so an empty map adds nothing.
            for (iterator = this.getLabels().entrySet().iterator(); iterator.hasNext(); size += LabelsEntry.defaultEntry.computeMessageSize(3, (String) entry.getKey(), (String) entry.getValue())) {
                entry = (Entry) iterator.next();
            }

            // Float values take a fixed 4 bytes inside each entry, whatever the value.
            for (iterator = this.getRatios().entrySet().iterator(); iterator.hasNext(); size += RatiosEntry.defaultEntry.computeMessageSize(4, (String) entry.getKey(), (Float) entry.getValue())) {
                entry = (Entry) iterator.next();
            }

            for (iterator = this.getExtras().entrySet().iterator(); iterator.hasNext(); size += ExtrasEntry.defaultEntry.computeMessageSize(5, (String) entry.getKey(), (String) entry.getValue())) {
                entry = (Entry) iterator.next();
            }

            // CountersEntry encodes values as sint64, so small negatives stay short: -1 zigzags to
            // 1 and takes one byte.
            for (iterator = this.getCounters().entrySet().iterator(); iterator.hasNext(); size += CountersEntry.defaultEntry.computeMessageSize(6, (String) entry.getKey(), (Long) entry.getValue())) {
                entry = (Entry) iterator.next();
            }

            // A negative level costs a 10-byte varint, since int32 values are sign-extended to 64
            // bits on the wire.
            if (this.level != 0) {
                size += CodedOutputStream.computeInt32Size(7, this.level);
            }

            this.memoizedSerializedSize = size;
            return size;
        }
    }

    /**
     * Returns the live extras map in a writable state, first replacing an immutable one (the
     * shared empty map or one frozen by MAKE_IMMUTABLE) with a mutable copy; later puts on the
     * result change this message.
     */
    public final MapFieldLite<String, String> mutableExtras() {
        if (!this.extras.isMutable()) {
            this.extras = this.extras.mutableCopy();
        }

        return this.extras;
    }

    /**
     * Same copy-before-write rule as mutableExtras, applied to the ratios map.
     */
    public final MapFieldLite<String, Float> mutableRatios() {
        if (!this.ratios.isMutable()) {
            this.ratios = this.ratios.mutableCopy();
        }

        return this.ratios;
    }

    /**
     * Same copy-before-write rule as mutableExtras, applied to the counters map.
     */
    public final MapFieldLite<String, Long> mutableCounters() {
        if (!this.counters.isMutable()) {
            this.counters = this.counters.mutableCopy();
        }

        return this.counters;
    }

    /**
     * Emits fields in ascending number order under the same skipping rules as getSerializedSize;
     * the two must stay in step or the cached size will not match the bytes written.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.name.isEmpty()) {
            output.writeString(1, this.getName());
        }

        if (this.timestamp != 0L) {
            output.writeInt64(2, this.timestamp);
        }

        Entry entry;
        Iterator iterator;
        // Each entry is written as a separate field 3 record, in the map's iteration order.
        for (iterator = this.getLabels().entrySet().iterator(); iterator.hasNext(); LabelsEntry.defaultEntry.serializeTo(output, 3, (String) entry.getKey(), (String) entry.getValue())) {
            entry = (Entry) iterator.next();
        }

        for (iterator = this.getRatios().entrySet().iterator(); iterator.hasNext(); RatiosEntry.defaultEntry.serializeTo(output, 4, (String) entry.getKey(), (Float) entry.getValue())) {
            entry = (Entry) iterator.next();
        }

        for (iterator = this.getExtras().entrySet().iterator(); iterator.hasNext(); ExtrasEntry.defaultEntry.serializeTo(output, 5, (String) entry.getKey(), (String) entry.getValue())) {
            entry = (Entry) iterator.next();
        }

        for (iterator = this.getCounters().entrySet().iterator(); iterator.hasNext(); CountersEntry.defaultEntry.serializeTo(output, 6, (String) entry.getKey(), (Long) entry.getValue())) {
            entry = (Entry) iterator.next();
        }

        // Zero is skipped, matching the size calculation above.
        if (this.level != 0) {
            output.writeInt32(7, this.level);
        }

    }

    /**
     * Same copy-before-write rule as mutableExtras, applied to the labels map.
     */
    public final MapFieldLite<String, String> mutableLabels() {
        if (!this.labels.isMutable()) {
            this.labels = this.labels.mutableCopy();
        }

        return this.labels;
    }

    /**
     * Keeping name non-null lets serialization and VISIT call isEmpty on it without a check.
     */
    public final void setName(String value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.name = value;
        }
    }

    /**
     * Each case answers one MethodToInvoke value the base class asks for; any value without a case
     * throws UnsupportedOperationException.
     */
    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new SettingsMessage();
            case IS_INITIALIZED:
                return defaultInstance;
            // Freezes all four maps, so later writes through the mutable accessors must copy
            // first; the scalar fields have no frozen state.
            case MAKE_IMMUTABLE:
                this.labels.makeImmutable();
                this.ratios.makeImmutable();
                this.extras.makeImmutable();
                this.counters.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new SettingsMessage.Builder();
            // Merges other into this message field by field: each scalar goes in with a flag
            // saying whether each side holds a non-default value so the visitor can choose, and
            // the visitor combines the maps.
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                SettingsMessage other = (SettingsMessage) arg1;
                this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
                this.timestamp = visitor.visitLong(this.timestamp != 0L, this.timestamp, other.timestamp != 0L, other.timestamp);
                this.labels = visitor.visitMap(this.labels, other.getLabels());
                this.ratios = visitor.visitMap(this.ratios, other.getRatios());
                this.extras = visitor.visitMap(this.extras, other.getExtras());
                this.counters = visitor.visitMap(this.counters, other.getCounters());
                this.level = visitor.visitInt(this.level != 0, this.level, other.level != 0, other.level);
                // Presence bits are ORed only for a merge; any other visitor leaves bitField as it
                // is.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    this.bitField |= other.bitField;
                }

                return this;
            // Reads until readTag returns 0 at end of input or skipField reports an end-group tag.
            // Each tag is the field number shifted left by 3 plus the wire type, so 26 is field 3
            // length-delimited and 56 is field 7 varint.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;

                while (!done) {
                    try {
                        int unknownFields = input.readTag();
                        switch (unknownFields) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // Input that is not valid UTF-8 throws
                                // InvalidProtocolBufferException instead of being stored.
                                this.name = input.readStringRequireUtf8();
                                break;
                            case 16:
                                this.timestamp = input.readInt64();
                                break;
                            case 26:
                                // The map may still be the shared immutable empty map, so it is
                                // copied before the parsed entry goes in; a repeated key
                                // overwrites the earlier value.
                                if (!this.labels.isMutable()) {
                                    this.labels = this.labels.mutableCopy();
                                }

                                LabelsEntry.defaultEntry.parseInto(this.labels, input, extensionRegistry);
                                break;
                            case 34:
                                if (!this.ratios.isMutable()) {
                                    this.ratios = this.ratios.mutableCopy();
                                }

                                RatiosEntry.defaultEntry.parseInto(this.ratios, input, extensionRegistry);
                                break;
                            case 42:
                                if (!this.extras.isMutable()) {
                                    this.extras = this.extras.mutableCopy();
                                }

                                ExtrasEntry.defaultEntry.parseInto(this.extras, input, extensionRegistry);
                                break;
                            case 50:
                                if (!this.counters.isMutable()) {
                                    this.counters = this.counters.mutableCopy();
                                }

                                CountersEntry.defaultEntry.parseInto(this.counters, input, extensionRegistry);
                                break;
                            case 56:
                                this.level = input.readInt32();
                                break;
                            default:
                                // Unknown fields are skipped, not kept, so their data is lost if
                                // this message is written out again.
                                if (!input.skipField(unknownFields)) {
                                    done = true;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both failure paths wrap the error in a RuntimeException whose cause
                        // carries this partly filled message through setUnfinishedMessage.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                }

                return defaultInstance;
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                // The second null test inside the lock stops two threads from each creating a
                // parser.
                if (parser == null) {
                    synchronized (SettingsMessage.class) {
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }

                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the shared frozen instance; changes go through newBuilder instead.
     */
    public static SettingsMessage getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Builders start from the default instance, so every field begins empty or zero.
     */
    public static SettingsMessage.Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    /**
     * Parses a whole byte array into a new message; malformed bytes raise
     * InvalidProtocolBufferException.
     */
    public static SettingsMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, data);
    }

    public static Parser<SettingsMessage> parser() {
        return defaultInstance.getParserForType();
    }

    public String getName() {
        return this.name;
    }

    static {
        defaultInstance = new SettingsMessage();
        // makeImmutable runs the MAKE_IMMUTABLE case, freezing the four maps of the shared
        // instance.
        defaultInstance.makeImmutable();
    }

    /**
     * Exposes the mutable accessor as a plain Map for the static assign helpers.
     */
    public final Map<String, String> mutableExtrasMap() {
        return this.mutableExtras();
    }

    public final Map<String, Float> mutableRatiosMap() {
        return this.mutableRatios();
    }

    public final Map<String, Long> mutableCountersMap() {
        return this.mutableCounters();
    }

    public final Map<String, String> mutableLabelsMap() {
        return this.mutableLabels();
    }

    /**
     * Returns the current map as it is, which may be immutable; use the mutable accessor to change
     * it.
     */
    public final MapFieldLite<String, String> getExtras() {
        return this.extras;
    }

    public final MapFieldLite<String, Float> getRatios() {
        return this.ratios;
    }

    public final MapFieldLite<String, Long> getCounters() {
        return this.counters;
    }

    public final MapFieldLite<String, String> getLabels() {
        return this.labels;
    }

    /**
     * Writes to level, which is serialized as field 7.
     */
    public final void setPriority(int value) {
        this.level = value;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    /**
     * Static helpers the Builder calls on its own instance after copyOnWrite; the setters keep the
     * instance null checks.
     */
    public static void assignName(SettingsMessage instance, String setName) {
        instance.setName(setName);
    }

    public static void assignPriority(SettingsMessage instance, int setPriority) {
        instance.setPriority(setPriority);
    }

    public static void assignTimestamp(SettingsMessage instance, long setTimestamp) {
        instance.setTimestamp(setTimestamp);
    }

    /**
     * Returns the writable labels map of instance, copying it first if it is frozen.
     */
    public static Map assignLabels(SettingsMessage instance) {
        return instance.mutableLabelsMap();
    }

    public static Map assignRatios(SettingsMessage instance) {
        return instance.mutableRatiosMap();
    }

    public static Map assignExtras(SettingsMessage instance) {
        return instance.mutableExtrasMap();
    }

    public static Map assignCounters(SettingsMessage instance) {
        return instance.mutableCountersMap();
    }

    /**
     * Each method calls copyOnWrite before changing anything, so the default instance and any
     * message already built from this builder stay unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<SettingsMessage, SettingsMessage.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(SettingsMessage.getDefaultInstance());
        }

        /**
         * Adds every entry of values, replacing the values of keys already present.
         */
        public SettingsMessage.Builder putAllExtras(Map<String, String> values) {
            this.copyOnWrite();
            SettingsMessage.assignExtras((SettingsMessage) this.instance).putAll(values);
            return this;
        }

        public SettingsMessage.Builder putAllRatios(Map<String, Float> values) {
            this.copyOnWrite();
            SettingsMessage.assignRatios((SettingsMessage) this.instance).putAll(values);
            return this;
        }

        public SettingsMessage.Builder putAllCounters(Map<String, Long> values) {
            this.copyOnWrite();
            SettingsMessage.assignCounters((SettingsMessage) this.instance).putAll(values);
            return this;
        }

        public SettingsMessage.Builder putAllLabels(Map<String, String> values) {
            this.copyOnWrite();
            SettingsMessage.assignLabels((SettingsMessage) this.instance).putAll(values);
            return this;
        }

        /**
         * Both key and value are checked because map fields hold no null entries; putRatio and
         * putCounter take primitive values and so check only the key.
         */
        public SettingsMessage.Builder putExtra(String key, String value) {
            if (key == null) {
                throw new NullPointerException();
            } else if (value == null) {
                throw new NullPointerException();
            } else {
                this.copyOnWrite();
                SettingsMessage.assignExtras((SettingsMessage) this.instance).put(key, value);
                return this;
            }
        }

        public SettingsMessage.Builder putRatio(String key, float value) {
            if (key == null) {
                throw new NullPointerException();
            } else {
                this.copyOnWrite();
                SettingsMessage.assignRatios((SettingsMessage) this.instance).put(key, value);
                return this;
            }
        }

        public SettingsMessage.Builder putCounter(String key, long value) {
            if (key == null) {
                throw new NullPointerException();
            } else {
                this.copyOnWrite();
                SettingsMessage.assignCounters((SettingsMessage) this.instance).put(key, value);
                return this;
            }
        }

        public SettingsMessage.Builder putLabel(String key, String value) {
            if (key == null) {
                throw new NullPointerException();
            } else if (value == null) {
                throw new NullPointerException();
            } else {
                this.copyOnWrite();
                SettingsMessage.assignLabels((SettingsMessage) this.instance).put(key, value);
                return this;
            }
        }

        /**
         * A null value throws NullPointerException inside SettingsMessage.setName, after
         * copyOnWrite has already run.
         */
        public SettingsMessage.Builder setName(String value) {
            this.copyOnWrite();
            SettingsMessage.assignName((SettingsMessage) this.instance, value);
            return this;
        }

        public SettingsMessage.Builder setPriority(int value) {
            this.copyOnWrite();
            SettingsMessage.assignPriority((SettingsMessage) this.instance, value);
            return this;
        }

        public SettingsMessage.Builder setTimestamp(long value) {
            this.copyOnWrite();
            SettingsMessage.assignTimestamp((SettingsMessage) this.instance, value);
            return this;
        }
    }

    /**
     * Entry layout for field 6: a string key defaulting to empty and an sint64 value defaulting to
     * 0, used for sizing, writing and parsing.
     */
    public static final class CountersEntry {
        public static final MapEntryLite<String, Long> defaultEntry;

        static {
            WireFormat.FieldType key = WireFormat.FieldType.STRING;
            WireFormat.FieldType value = WireFormat.FieldType.SINT64;
            defaultEntry = MapEntryLite.newDefaultInstance(key, "", value, 0L);
        }
    }

    /**
     * Entry layout for field 5: string key and string value, both defaulting to empty.
     */
    public static final class ExtrasEntry {
        public static final MapEntryLite<String, String> defaultEntry;

        static {
            WireFormat.FieldType key = WireFormat.FieldType.STRING;
            WireFormat.FieldType value = WireFormat.FieldType.STRING;
            defaultEntry = MapEntryLite.newDefaultInstance(key, "", value, "");
        }
    }

    /**
     * Entry layout for field 4: string key defaulting to empty and a fixed-width float value
     * defaulting to 0.
     */
    public static final class RatiosEntry {
        public static final MapEntryLite<String, Float> defaultEntry;

        static {
            WireFormat.FieldType key = WireFormat.FieldType.STRING;
            WireFormat.FieldType value = WireFormat.FieldType.FLOAT;
            defaultEntry = MapEntryLite.newDefaultInstance(key, "", value, 0.0F);
        }
    }

    /**
     * Entry layout for field 3: string key and string value, both defaulting to empty.
     */
    public static final class LabelsEntry {
        public static final MapEntryLite<String, String> defaultEntry;

        static {
            WireFormat.FieldType key = WireFormat.FieldType.STRING;
            WireFormat.FieldType value = WireFormat.FieldType.STRING;
            defaultEntry = MapEntryLite.newDefaultInstance(key, "", value, "");
        }
    }
}
