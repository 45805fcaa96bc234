/*
 * Protocol-buffer lite message with three int fields, a long, a string and four string-keyed maps,
 * on field numbers 1 to 9. Writes go through a copy-on-write Builder. Its setters route through
 * static apply and Of helpers to the instance setters or to writable map views. dynamicMethod
 * answers the runtime's requests for new instances, freezing, merging, stream parsing and the
 * shared parser. getSerializedSize and writeTo walk the fields in the same order and skip the same
 * zero or empty values. Each map starts as the shared empty map field and is replaced by a mutable
 * copy on its first write or first parsed entry.
 */
package proto.settings;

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
import java.util.Map;

public final class ConfigMessage extends GeneratedMessageLite<ConfigMessage, ConfigMessage.Builder>
        implements MessageLiteOrBuilder {

    /**
     * Neither sized, written nor parsed here; the only change to it is the OR-merge from another
     * message in the VISIT case.
     */
    public int bitField;
    /**
     * Fields 1, 2, 4 and 9 treat zero as unset: getSerializedSize, writeTo and the merge visitor
     * all skip a zero, so a real zero can't be told apart from an absent field on the wire.
     */
    public int status;
    public int errorCode;
    /**
     * <code>string name = 3;</code>
     */
    public String name = "";
    /**
     * Field 4, written as an int64 varint; a negative value costs 10 data bytes plus 1 tag byte.
     */
    public long timestamp;
    /**
     * <code>map&lt;string, string&gt; extras = 5;</code>
     */
    public MapFieldLite<String, String> extras = MapFieldLite.emptyMapField();
    /**
     * <code>map&lt;string, string&gt; settings = 6;</code>
     */
    public MapFieldLite<String, String> settings = MapFieldLite.emptyMapField();
    /**
     * <code>map&lt;string, LongValues&gt; detailMap = 7;</code>
     */
    public MapFieldLite<String, LongValues> detailMap = MapFieldLite.emptyMapField();
    /**
     * <code>map&lt;string, FloatValues&gt; itemMap = 8;</code>
     */
    public MapFieldLite<String, FloatValues> itemMap = MapFieldLite.emptyMapField();
    /**
     * Field 9, the last one written, read under wire tag 72.
     */
    public int level;
    /**
     * Shared frozen message built in the static block; Builder starts from it, and parsing uses it
     * as the prototype.
     */
    public static final ConfigMessage DEFAULT_INSTANCE;
    /**
     * Created on first use in GET_PARSER; volatile so the double-checked lock there publishes a
     * fully built parser to other threads.
     */
    public static volatile Parser<ConfigMessage> PARSER;

    static {
        ConfigMessage defaultInstance = new ConfigMessage();
        DEFAULT_INSTANCE = defaultInstance;
        // Freezing the maps means writes to the default instance's maps fail, so every writer must
        // take a mutable copy first, as the mutable*Map methods do.
        defaultInstance.makeImmutable();
    }

    public final void setErrorCode(int value) {
        this.errorCode = value;
    }

    /**
     * <code>string name = 3;</code>
     */
    public final void setName(String value) {
        // getClass() throws NullPointerException on null, so name is never null and needs no null
        // check in the size and write paths.
        value.getClass();
        this.name = value;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    /**
     * Entry codec for field 5, a string key and a string value that both default to empty; it
     * sizes, writes and parses each map pair.
     */
    public static final class ExtrasEntry {
        public static final MapEntryLite<String, String> DEFAULT_ENTRY =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING, "",
                        WireFormat.FieldType.STRING, "");
    }

    /**
     * A null key throws NullPointerException; a present key returns its mapped value, and an
     * absent one returns defaultValue, e.g. with extras {a=1}, ("b", "x") gives "x".
     */
    public String getExtraOrDefault(String key, String defaultValue) {
        key.getClass();
        Map<String, String> extras = getExtras();
        return extras.containsKey(key) ? extras.get(key) : defaultValue;
    }

    /**
     * Same lookup as getExtraOrDefault, over the settings map, with the same null-key check.
     */
    public String getSettingOrDefault(String key, String defaultValue) {
        key.getClass();
        Map<String, String> settings = getSettings();
        return settings.containsKey(key) ? settings.get(key) : defaultValue;
    }

    /**
     * Entry codec for field 6, with the same string-to-string layout as ExtrasEntry.
     */
    public static final class SettingsEntry {
        public static final MapEntryLite<String, String> DEFAULT_ENTRY =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING, "",
                        WireFormat.FieldType.STRING, "");
    }

    /**
     * Entry codec for field 7; values are LongValues messages, whose default is the shared empty
     * LongValues instance.
     */
    public static final class DetailEntry {
        public static final MapEntryLite<String, LongValues> DEFAULT_ENTRY =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING, "",
                        WireFormat.FieldType.MESSAGE, LongValues.getDefault());
    }

    /**
     * Unlike the OrDefault lookups, an absent key throws IllegalArgumentException instead of
     * returning a fallback, so check the map first when a key may be missing.
     */
    public LongValues getDetail(String key) {
        key.getClass();
        Map<String, LongValues> detailMap = getDetailMap();
        if (!detailMap.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return detailMap.get(key);
    }

    /**
     * Entry codec for field 8, with FloatValues message values.
     */
    public static final class ItemEntry {
        public static final MapEntryLite<String, FloatValues> DEFAULT_ENTRY =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING, "",
                        WireFormat.FieldType.MESSAGE, FloatValues.getDefault());
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    /**
     * Returns memoizedSerializedSize unless it is -1; otherwise sums every field's size and stores the total there. The
     * fields skipped here must be exactly those skipped in writeTo, or the stored size will
     * disagree with the bytes written.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (status != 0) {
            size += CodedOutputStream.computeInt32Size(1, status);
        }
        if (errorCode != 0) {
            size += CodedOutputStream.computeInt32Size(2, errorCode);
        }
        if (!name.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getName());
        }
        if (timestamp != 0L) {
            size += CodedOutputStream.computeInt64Size(4, timestamp);
        }
        // Each map pair is sized as one nested entry record under its field number, e.g. extras
        // {"a"="b"} adds 8 bytes: 3 for the key field, 3 for the value field, 1 length byte and 1
        // tag byte.
        for (Map.Entry<String, String> entry : getExtras().entrySet()) {
            size +=
                    ExtrasEntry.DEFAULT_ENTRY.computeMessageSize(
                            5, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : getSettings().entrySet()) {
            size +=
                    SettingsEntry.DEFAULT_ENTRY.computeMessageSize(
                            6, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, LongValues> entry : getDetailMap().entrySet()) {
            size +=
                    DetailEntry.DEFAULT_ENTRY.computeMessageSize(
                            7, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, FloatValues> entry : getItemMap().entrySet()) {
            size +=
                    ItemEntry.DEFAULT_ENTRY.computeMessageSize(
                            8, entry.getKey(), entry.getValue());
        }
        if (level != 0) {
            size += CodedOutputStream.computeInt32Size(9, level);
        }

        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Emits fields in ascending number order, with the same zero and empty checks as
     * getSerializedSize; map pairs come out in each map's iteration order.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (status != 0) {
            output.writeInt32(1, status);
        }
        if (errorCode != 0) {
            output.writeInt32(2, errorCode);
        }
        if (!name.isEmpty()) {
            output.writeString(3, getName());
        }
        if (timestamp != 0L) {
            output.writeInt64(4, timestamp);
        }
        // Each pair becomes one length-delimited entry record, with the key as entry field 1 and
        // the value as entry field 2.
        for (Map.Entry<String, String> entry : getExtras().entrySet()) {
            ExtrasEntry.DEFAULT_ENTRY.serializeTo(
                    output,
                    5,
                    entry.getKey(),
                    entry.getValue());
        }
        for (Map.Entry<String, String> entry : getSettings().entrySet()) {
            SettingsEntry.DEFAULT_ENTRY.serializeTo(
                    output,
                    6,
                    entry.getKey(),
                    entry.getValue());
        }
        for (Map.Entry<String, LongValues> entry : getDetailMap().entrySet()) {
            DetailEntry.DEFAULT_ENTRY.serializeTo(
                    output,
                    7,
                    entry.getKey(),
                    entry.getValue());
        }
        for (Map.Entry<String, FloatValues> entry : getItemMap().entrySet()) {
            ItemEntry.DEFAULT_ENTRY.serializeTo(
                    output,
                    8,
                    entry.getKey(),
                    entry.getValue());
        }
        if (level != 0) {
            output.writeInt32(9, level);
        }
    }

    public final void setStatus(int value) {
        this.status = value;
    }

    /**
     * Every setter calls copyOnWrite() before touching instance, then applies the change through the static
     * helpers; new setters should keep that order.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<ConfigMessage, Builder> implements
            MessageLiteOrBuilder {

        /**
         * Passes the shared default as the prototype from which the library makes the builder's
         * working instance.
         */
        public Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder setStatus(int value) {
            copyOnWrite();
            applyStatus(instance, value);
            return this;
        }

        public Builder setErrorCode(int value) {
            copyOnWrite();
            applyErrorCode(instance, value);
            return this;
        }
        /**
         * <code>string name = 3;</code>
         * @return This builder for chaining.
         */
        public Builder setName(String value) {
            // A null name gets past copyOnWrite() and then fails in ConfigMessage.setName with
            // NullPointerException, unlike putExtra, which checks before copying.
            copyOnWrite();
            applyName(instance, value);
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            applyTimestamp(instance, value);
            return this;
        }

        /**
         * Copies every pair into extras through extrasOf, which swaps in a mutable copy first;
         * keys already present get the new value.
         */
        public Builder putAllExtras(Map<String, String> values) {
            copyOnWrite();
            extrasOf(instance).putAll(values);
            return this;
        }

        /**
         * A null key or value throws before copyOnWrite() runs, so a rejected call leaves the builder
         * unchanged.
         */
        public Builder putExtra(String key, String value) {
            key.getClass();
            value.getClass();
            copyOnWrite();
            extrasOf(instance).put(key, value);
            return this;
        }

        /**
         * Same as putAllExtras, for the settings map.
         */
        public Builder putAllSettings(Map<String, String> values) {
            copyOnWrite();
            settingsOf(instance).putAll(values);
            return this;
        }

        /**
         * Same pattern for detailMap; a key already present gets the new LongValues.
         */
        public Builder putAllDetails(Map<String, LongValues> values) {
            copyOnWrite();
            detailMapOf(instance).putAll(values);
            return this;
        }

        /**
         * Same pattern for itemMap with FloatValues values.
         */
        public Builder putAllItems(Map<String, FloatValues> values) {
            copyOnWrite();
            itemMapOf(instance).putAll(values);
            return this;
        }

        public Builder setLevel(int value) {
            copyOnWrite();
            applyLevel(instance, value);
            return this;
        }
    }

    /**
     * Returns the frozen shared instance set up by the static block.
     */
    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The static apply helpers are the path Builder uses to reach the instance setters; each only
     * forwards its argument.
     */
    public static void applyStatus(ConfigMessage value, int status) {
        value.setStatus(status);
    }

    public static void applyErrorCode(ConfigMessage value, int errorCode) {
        value.setErrorCode(errorCode);
    }

    public static void applyName(ConfigMessage value, String name) {
        value.setName(name);
    }

    public static void applyTimestamp(ConfigMessage value, long timestamp) {
        value.setTimestamp(timestamp);
    }

    /**
     * Returns a raw Map for Builder to put into; the call first swaps in a mutable copy of extras
     * when needed, so the result is meant for writing.
     */
    public static Map extrasOf(ConfigMessage self) {
        return self.mutableExtras();
    }

    public static Map settingsOf(ConfigMessage self) {
        return self.mutableSettings();
    }

    public static Map detailMapOf(ConfigMessage self) {
        return self.mutableDetailMap();
    }

    public static Map itemMapOf(ConfigMessage self) {
        return self.mutableItemMap();
    }

    public static void applyLevel(ConfigMessage value, int level) {
        value.setLevel(level);
    }

    /**
     * Asks the default instance for a builder, which the runtime gets through the NEW_BUILDER case
     * of dynamicMethod.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Parses the whole array with DEFAULT_INSTANCE as the prototype; fields not present keep their
     * defaults, and unknown tags are skipped by the parser's default case.
     */
    public static ConfigMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The mutable* accessors return a writable map, copying the field first if it is frozen or the
     * shared empty map; writes through them change this message.
     */
    public final Map<String, String> mutableExtras() {
        return mutableExtrasMap();
    }

    public final Map<String, String> mutableSettings() {
        return mutableSettingsMap();
    }

    public final Map<String, LongValues> mutableDetailMap() {
        return mutableDetailsMap();
    }

    public final Map<String, FloatValues> mutableItemMap() {
        return mutableItemsMap();
    }

    /**
     * Returns the live field without copying; it may be frozen, so use it only for reading.
     */
    public final MapFieldLite<String, String> getExtras() {
        return extras;
    }

    public final MapFieldLite<String, String> getSettings() {
        return settings;
    }

    /**
     * The one entry point the protobuf lite runtime calls for per-type work; a method value with
     * no case here ends in UnsupportedOperationException.
     */
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ConfigMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the four map fields; the string and primitive fields hold no mutable
                // state.
                extras.makeImmutable();
                settings.makeImmutable();
                detailMap.makeImmutable();
                itemMap.makeImmutable();
                return null;
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ConfigMessage other = (ConfigMessage) arg1;
                // For the merge visitor, each scalar takes other's value when that is non-zero and
                // keeps its own otherwise, e.g. status 3 merged with other.status 0 stays 3, but
                // merged with 5 becomes 5.
                status = visitor.visitInt(
                        status != 0, status,
                        other.status != 0, other.status);
                errorCode =
                        visitor.visitInt(
                                errorCode != 0, errorCode,
                                other.errorCode != 0, other.errorCode);
                name =
                        visitor.visitString(
                                !name.isEmpty(), name,
                                !other.name.isEmpty(), other.name);
                timestamp =
                        visitor.visitLong(
                                timestamp != 0L, timestamp,
                                other.timestamp != 0L, other.timestamp);
                // Merging a map puts all of other's pairs into this map, so a key in both ends up
                // with other's value.
                extras =
                        visitor.visitMap(
                                extras, other.getExtras());
                settings =
                        visitor.visitMap(
                                settings, other.getSettings());
                detailMap =
                        visitor.visitMap(
                                detailMap, other.getDetailMap());
                itemMap =
                        visitor.visitMap(
                                itemMap, other.getItemMap());
                level =
                        visitor.visitInt(
                                level != 0, level,
                                other.level != 0, other.level);
                // bitField is ORed in only for MergeFromVisitor.INSTANCE; other visitors leave it
                // unchanged.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField |= other.bitField;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    // Loops until readTag() returns 0 at end of input, or until skipField reports
                    // an end-group tag.
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Each tag is the field number shifted left by 3 plus the wire type: 8
                            // is field 1 as a varint, 26 is field 3 length-delimited, 42 is field
                            // 5 length-delimited.
                            case 8: {

                                status = input.readInt32();
                                break;
                            }
                            case 16: {

                                errorCode = input.readInt32();
                                break;
                            }
                            case 26: {
                                // readStringRequireUtf8 rejects invalid UTF-8 with
                                // InvalidProtocolBufferException.
                                String s = input.readStringRequireUtf8();

                                name = s;
                                break;
                            }
                            case 32: {

                                timestamp = input.readInt64();
                                break;
                            }
                            case 42: {
                                // The first entry swaps a frozen or shared empty map for a mutable
                                // copy, and later entries go straight in; a repeated key keeps the
                                // last value read.
                                if (!extras.isMutable()) {
                                    extras =
                                            extras.mutableCopy();
                                }
                                ExtrasEntry.DEFAULT_ENTRY.parseInto(
                                        extras, input, extensionRegistry);
                                break;
                            }
                            case 50: {
                                if (!settings.isMutable()) {
                                    settings =
                                            settings.mutableCopy();
                                }
                                SettingsEntry.DEFAULT_ENTRY.parseInto(
                                        settings, input, extensionRegistry);
                                break;
                            }
                            case 58: {
                                if (!detailMap.isMutable()) {
                                    detailMap =
                                            detailMap.mutableCopy();
                                }
                                DetailEntry.DEFAULT_ENTRY.parseInto(
                                        detailMap, input, extensionRegistry);
                                break;
                            }
                            case 66: {
                                if (!itemMap.isMutable()) {
                                    itemMap =
                                            itemMap.mutableCopy();
                                }
                                ItemEntry.DEFAULT_ENTRY.parseInto(
                                        itemMap, input, extensionRegistry);
                                break;
                            }
                            case 72: {

                                level = input.readInt32();
                                break;
                            }
                            // Unknown tags are skipped so unrecognized fields don't stop parsing;
                            // a false return means an end-group tag and ends the loop.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so parse errors leave wrapped
                    // in RuntimeException, with this partly filled message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Plain I/O failures are first turned into InvalidProtocolBufferException, so
                    // both paths carry the same exception type.
                    throw new RuntimeException(new InvalidProtocolBufferException(
                            e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // When the parse loop ends normally, MERGE_FROM_STREAM has no return and falls through
            // to this case, returning DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the unlocked read is the fast path, and the second read
                // under the class lock stops two threads from each building a parser.
                Parser<ConfigMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ConfigMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser =
                                            new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Backs mutableExtras; after the one copy isMutable() is true, so later calls return the same
     * map.
     */
    public final MapFieldLite<String, String> mutableExtrasMap() {
        if (!extras.isMutable()) {
            extras =
                    extras.mutableCopy();
        }
        return extras;
    }

    /**
     * Same copy-once pattern as mutableExtrasMap, for settings.
     */
    public final MapFieldLite<String, String> mutableSettingsMap() {
        if (!settings.isMutable()) {
            settings =
                    settings.mutableCopy();
        }
        return settings;
    }

    /**
     * Same copy-once pattern, for detailMap.
     */
    public final MapFieldLite<String, LongValues> mutableDetailsMap() {
        if (!detailMap.isMutable()) {
            detailMap =
                    detailMap.mutableCopy();
        }
        return detailMap;
    }

    /**
     * Same copy-once pattern, for itemMap.
     */
    public final MapFieldLite<String, FloatValues> mutableItemsMap() {
        if (!itemMap.isMutable()) {
            itemMap =
                    itemMap.mutableCopy();
        }
        return itemMap;
    }

    public final MapFieldLite<String, LongValues> getDetailMap() {
        return detailMap;
    }

    public final MapFieldLite<String, FloatValues> getItemMap() {
        return itemMap;
    }

    /**
     * Returns the shared parser, which the runtime gets through the GET_PARSER case.
     */
    public static Parser<ConfigMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
