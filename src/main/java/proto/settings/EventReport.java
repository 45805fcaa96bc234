/*
 * Encodes one event report as a protobuf-lite message with nine fields: bizId 1, timestamp 2,
 * errorCode 3, durationMs 4, eventId 5, eventName 6, a string-to-string tags map 7, repeated
 * ConfigMessage items 8 and status 9. writeTo and getSerializedSize walk the fields in that order
 * under the same conditions, so zero numbers and empty strings are left off the wire. Builder
 * clones its instance through copyOnWrite, then writes through the static Of helpers into the
 * instance setters. dynamicMethod answers the runtime's requests for new instances, freezing,
 * merging, stream parsing and the shared parser, all anchored on the frozen DEFAULT_INSTANCE.
 */
package proto.settings;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

public final class EventReport extends GeneratedMessageLite<EventReport, EventReport.Builder>
        implements
        MessageLiteOrBuilder {

    /**
     * Frozen in the static block. newBuilder, Builder and GET_PARSER all start from this instance,
     * and the stream-parse branch returns it.
     */
    public static final EventReport DEFAULT_INSTANCE;

    /**
     * Created lazily under double-checked locking in GET_PARSER; volatile makes the published
     * parser visible to other threads.
     */
    public static volatile Parser<EventReport> PARSER;
    /**
     * This is only ever OR-merged from another message, in VISIT under the merge visitor.
     */
    public int flags;
    public int bizId_;
    public long timestamp_;
    public int errorCode_;
    public long durationMs_;
    /**
     * Starts as the shared empty map field. mutableTags and the field-7 parse path replace it with
     * a mutable copy before any write.
     */
    public MapFieldLite<String, String> tags_ = MapFieldLite.emptyMapField();
    public java.lang.String eventId_ = "";
    public Internal.ProtobufList<ConfigMessage> items_ = GeneratedMessageLite.emptyProtobufList();
    public int status_;
    public String eventName_ = "";

    static {
        EventReport eventReport = new EventReport();
        DEFAULT_INSTANCE = eventReport;
        // Freezing the default instance runs the MAKE_IMMUTABLE branch, so its shared empty map
        // and list cannot be changed through it.
        eventReport.makeImmutable();
    }

    public EventReport() {
    }

    public static EventReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The builder starts with every field at its default, as DEFAULT_INSTANCE holds them.
     */
    public static EventReport.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public String getEventName() {
        return eventName_;
    }

    public String getEventId() {
        return eventId_;
    }

    public int getItemsCount() {
        return items_.size();
    }

    /**
     * The size is cached in memoizedSerializedSize, where -1 means not yet computed. Example: with
     * only bizId set to 5, field 1 costs one tag byte plus one varint byte, so the size is 2; a
     * negative bizId takes a ten-byte varint, giving 11.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if (bizId_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, bizId_);
        }
        // timestamp_ and durationMs_ are int64, so a value of 1000 costs one tag byte plus two
        // varint bytes.
        if (timestamp_ != 0L) {
            size += CodedOutputStream.computeInt64Size(2, timestamp_);
        }
        if (errorCode_ != 0) {
            size += CodedOutputStream.computeInt32Size(3, errorCode_);
        }
        if (durationMs_ != 0L) {
            size += CodedOutputStream.computeInt64Size(4, durationMs_);
        }
        if (!eventId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, getEventId());
        }
        if (!eventName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, getEventName());
        }
        // Each entry counts as its own field-7 record, sized by MapEntryLite from the key and
        // value; an empty map adds nothing.
        for (Map.Entry<String, String> entry : getTags().entrySet()) {
            size += MapDefaults.tagDefaults.computeMessageSize(7, entry.getKey(), entry.getValue());
        }
        for (int i = 0; i < items_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(8, items_.get(i));
        }
        if (status_ != 0) {
            size += CodedOutputStream.computeInt32Size(9, status_);
        }
        return memoizedSerializedSize = size;
    }

    /**
     * Must write exactly what getSerializedSize counted, under the same non-default checks.
     * Changing one without the other puts a wrong length on any length-prefixed copy of this
     * message.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream)
            throws IOException {
        if (bizId_ != 0) {
            codedOutputStream.writeInt32(1, bizId_);
        }
        if (timestamp_ != 0L) {
            codedOutputStream.writeInt64(2, timestamp_);
        }
        if (errorCode_ != 0) {
            codedOutputStream.writeInt32(3, errorCode_);
        }
        if (durationMs_ != 0L) {
            codedOutputStream.writeInt64(4, durationMs_);
        }
        if (!eventId_.isEmpty()) {
            codedOutputStream.writeString(5, getEventId());
        }
        if (!eventName_.isEmpty()) {
            codedOutputStream.writeString(6, getEventName());
        }
        for (Map.Entry<String, String> entry : getTags().entrySet()) {
            MapDefaults.tagDefaults.serializeTo(codedOutputStream, 7, entry.getKey(), entry.getValue());
        }
        for (int i = 0; i < items_.size(); i++) {
            codedOutputStream.writeMessage(8, items_.get(i));
        }
        if (status_ != 0) {
            codedOutputStream.writeInt32(9, status_);
        }
    }

    /**
     * Called from Builder through the static Of helpers, after copyOnWrite has given it a private
     * instance.
     */
    public final void setBizId(int value) {
        bizId_ = value;
    }

    public final void setTimestamp(long value) {
        timestamp_ = value;
    }

    public final void setErrorCode(int value) {
        errorCode_ = value;
    }

    public final void setDurationMs(long value) {
        durationMs_ = value;
    }

    public final Map<String, String> tagsView() {
        return mutableTags();
    }

    public final MapFieldLite<String, String> getTags() {
        return tags_;
    }

    /**
     * Copies on first write: a frozen or shared map, such as the default empty one, is replaced by
     * a mutable copy, and later calls return that copy.
     */
    public final MapFieldLite<String, String> mutableTags() {
        if (!tags_.isMutable()) {
            tags_ = tags_.mutableCopy();
        }
        return tags_;
    }

    public final void setEventId(String value) {
        // Throws NullPointerException for a null value before eventId_ changes.
        value.getClass();
        eventId_ = value;
    }

    public final void setEventName(String value) {
        value.getClass();
        eventName_ = value;
    }

    public final void addItem(ConfigMessage value) {
        // A null value throws before the list is copied or changed.
        value.getClass();
        this.ensureItemsMutable();
        items_.add(value);
    }

    public final void ensureItemsMutable() {
        // Swaps in GeneratedMessageLite.mutableCopy(items_) when isModifiable() is false. addItem and the
        // field-8 parse path both make this check before adding.
        if (!items_.isModifiable()) {
            items_ =
                    GeneratedMessageLite.mutableCopy(items_);
        }
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke methodToInvoke,
            Object arg0,
            Object arg1) {
        // Each case answers one runtime request. NEW_MUTABLE_INSTANCE and NEW_BUILDER make fresh
        // objects, GET_DEFAULT_INSTANCE returns the frozen one, and any other request throws
        // UnsupportedOperationException.
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new EventReport();
            case IS_INITIALIZED:
                // Returns the same non-null object whatever the fields hold.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the map and list need freezing; the other fields are primitives or strings.
                tags_.makeImmutable();
                items_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                EventReport other = (EventReport) arg1;
                // Each field is passed with a has-value flag meaning non-zero or non-empty. Under
                // the merge visitor the other message's value wins when it has one: bizId 3 merged
                // with other 7 gives 7, and with other 0 it stays 3.
                bizId_ = visitor.visitInt(bizId_ != 0, bizId_,
                        other.bizId_ != 0, other.bizId_);
                timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                        other.timestamp_ != 0L, other.timestamp_);
                errorCode_ = visitor.visitInt(errorCode_ != 0, errorCode_,
                        other.errorCode_ != 0, other.errorCode_);
                durationMs_ = visitor.visitLong(durationMs_ != 0L, durationMs_,
                        other.durationMs_ != 0L, other.durationMs_);
                eventId_ = visitor.visitString(!eventId_.isEmpty(), eventId_,
                        !other.eventId_.isEmpty(), other.eventId_);
                eventName_ = visitor.visitString(!eventName_.isEmpty(), eventName_,
                        !other.eventName_.isEmpty(), other.eventName_);
                tags_ = visitor.visitMap(tags_, other.getTags());
                items_ = visitor.visitList(items_, other.items_);
                status_ = visitor.visitInt(status_ != 0, status_,
                        other.status_ != 0, other.status_);
                // flags is combined only for a merge, not for other visitors.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    flags |= other.flags;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Loops until readTag returns 0 at the end of input, or skipField reports a group
                // end.
                while (!done) {
                    try {
                        // each tag is (field number << 3) | wire type
                        int tag = codedInputStream.readTag();
                        // For example, 42 is 5<<3|2, field 5 length-delimited, and 72 is 9<<3|0,
                        // field 9 as a varint.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Unknown fields are skipped and dropped, not kept on the message.
                            default: {
                                if (!codedInputStream.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                bizId_ = codedInputStream.readInt32();
                                break;
                            }
                            case 16: {
                                timestamp_ = codedInputStream.readInt64();
                                break;
                            }
                            case 24: {
                                errorCode_ = codedInputStream.readInt32();
                                break;
                            }
                            case 32: {
                                durationMs_ = codedInputStream.readInt64();
                                break;
                            }
                            case 42: {
                                // readStringRequireUtf8 rejects bytes that are not valid UTF-8
                                // with InvalidProtocolBufferException.
                                eventId_ = codedInputStream.readStringRequireUtf8();
                                break;
                            }
                            case 50: {
                                eventName_ = codedInputStream.readStringRequireUtf8();
                                break;
                            }
                            // Each occurrence parses one key/value entry into the map; a repeated
                            // key keeps the later value.
                            case 58: {
                                if (!tags_.isMutable()) {
                                    tags_ = tags_.mutableCopy();
                                }
                                MapDefaults.tagDefaults.parseInto(tags_, codedInputStream, extensionRegistryLite);
                                break;
                            }
                            // Each occurrence appends one ConfigMessage, so items keep wire order.
                            case 66: {
                                if (!items_.isModifiable()) {
                                    items_ =
                                            GeneratedMessageLite.mutableCopy(items_);
                                }
                                items_.add(codedInputStream.readMessage(ConfigMessage.parser(), extensionRegistryLite));
                                break;
                            }
                            case 72: {
                                status_ = codedInputStream.readInt32();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached, and the checked exception is
                        // wrapped because dynamicMethod cannot throw it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage())
                                .setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The second null check inside the lock stops two threads that both saw null from
                // creating two parsers.
                if (PARSER == null) {
                    synchronized (EventReport.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Describes field-7 entries: a string key and a string value, each defaulting to empty. It is
     * used to size, write and parse tags.
     */
    public static final class MapDefaults {
        public static final MapEntryLite<String, String> tagDefaults =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.STRING,
                        "");

    }

    /**
     * Every mutator calls copyOnWrite first, so a message already built from this builder is
     * cloned rather than changed.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<EventReport, Builder>
            implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setBizId(int value) {
            copyOnWrite();
            EventReport.setBizIdOf(instance, value);
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            EventReport.setTimestampOf(instance, value);
            return this;
        }

        public Builder setErrorCode(int value) {
            copyOnWrite();
            EventReport.setErrorCodeOf(instance, value);
            return this;
        }

        public Builder setDurationMs(long value) {
            copyOnWrite();
            EventReport.setDurationMsOf(instance, value);
            return this;
        }

        public Builder setEventId(String value) {
            copyOnWrite();
            EventReport.setEventIdOf(instance, value);
            return this;
        }

        public Builder setEventName(String value) {
            copyOnWrite();
            EventReport.setEventNameOf(instance, value);
            return this;
        }

        public Builder putTag(
                String key,
                String value) {
            // A null key or value throws NullPointerException before copyOnWrite() runs or the map changes.
            key.getClass();
            value.getClass();
            copyOnWrite();
            EventReport.getTagsOf(instance).put(key, value);
            return this;
        }

        /**
         * Adds every entry of values to the instance's tags; a key already present takes the new
         * value.
         */
        public Builder putAllTags(Map<String, String> values) {
            copyOnWrite();
            EventReport.getTagsOf(instance).putAll(values);
            return this;
        }

        /**
         * Reads the current instance without copyOnWrite, since it changes nothing.
         */
        public int getItemsCount() {
            return instance.getItemsCount();
        }

        public Builder addItem(ConfigMessage value) {
            copyOnWrite();
            EventReport.addItemOf(instance, value);
            return this;
        }

    }

    /**
     * These static helpers only forward Builder writes to the instance's own setters and tag view.
     */
    public static void setBizIdOf(EventReport instance, int value) {
        instance.setBizId(value);
    }

    public static void setTimestampOf(EventReport instance, long value) {
        instance.setTimestamp(value);
    }

    public static void setErrorCodeOf(EventReport instance, int value) {
        instance.setErrorCode(value);
    }

    public static void setDurationMsOf(EventReport instance, long value) {
        instance.setDurationMs(value);
    }

    public static void setEventIdOf(EventReport instance, String value) {
        instance.setEventId(value);
    }

    public static void setEventNameOf(EventReport instance, String value) {
        instance.setEventName(value);
    }

    /**
     * Returns the live tags map, first swapping in a mutable copy if the map is frozen.
     */
    public static Map<String, String> getTagsOf(EventReport instance) {
        return instance.tagsView();
    }

    public static void addItemOf(EventReport instance, ConfigMessage value) {
        instance.addItem(value);
    }

}
