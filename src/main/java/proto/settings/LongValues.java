/*
 * Protocol-buffer lite message holding one repeated int64 field, number 1, kept in a primitive
 * long list. writeTo emits each value as its own varint record, and the parser accepts both
 * unpacked varints and packed runs. On each add path, from Builder through the static addValueOf
 * and addAllValuesOf bridges into addValue and addAllValues, and in the parser, a frozen list is
 * swapped for a mutable copy first. getSerializedSize sums per-value varint sizes and caches the
 * total.
 */
package proto.settings;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

public  final class LongValues extends
        GeneratedMessageLite<LongValues, LongValues.Builder> implements
        MessageLiteOrBuilder {

    /**
     * Starts as the shared empty list, which can't take adds until it is copied.
     */
    public Internal.LongList values = GeneratedMessageLite.emptyLongList();
    /**
     * Frozen shared default; DetailEntry in ConfigMessage uses it, through getDefault, as the
     * default map value.
     */
    public static final LongValues DEFAULT_INSTANCE;

    static {
        LongValues defaultInstance = new LongValues();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    /**
     * ensureMutable runs first, so the add never lands in a list for which isModifiable() returns false.
     */
    public final void addValue(long value) {
        ensureMutable();
        values.addLong(value);
    }

    /**
     * Reads straight from the list with no copy; index must lie within 0 to size minus 1.
     */
    public long getValue(int index) {
        return values.getLong(index);
    }

    /**
     * Per value: computeInt64SizeNoTag(value) data bytes plus 1 tag byte, since each long is written as its own
     * field-1 record. Unlike FloatValues, the data size varies with each value. The total is
     * stored in memoizedSerializedSize.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < values.size(); i++) {
                // The varint size depends on the value, e.g. [1, 300] gives 1 + 2 = 3 data bytes
                // plus 2 tag bytes, 5 in all; a negative long costs 10 data bytes.
                dataSize += CodedOutputStream.computeInt64SizeNoTag(
                        values.getLong(i));
            }
            size += dataSize;
            size += 1 * getValuesList().size();
        }
        memoizedSerializedSize = size;
        return size;
    }

    public final void addAllValues(
            Iterable<? extends Long> values) {
        ensureMutable();
        // Appends in iteration order after the values already present.
        AbstractMessageLite.addAll(values, this.values);
    }

    /**
     * Replaces values with a copy when isModifiable() returns false; addValue and addAllValues both call it
     * before writing.
     */
    public final void ensureMutable() {
        if (!values.isModifiable()) {
            this.values = GeneratedMessageLite.mutableCopy(values);
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // getSerializedSize() runs first so memoizedSerializedSize holds the size before any bytes are written.
        getSerializedSize();
        // Unpacked output: tag byte 8 and then the varint for each value, matching case 8 in the
        // parser.
        for (int i = 0; i < values.size(); i++) {
            output.writeInt64(1, values.getLong(i));
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new LongValues();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the list, so a later add must copy it first.
                values.makeImmutable();
                return null;
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                LongValues other = (LongValues) arg1;
                // The merge visitor appends other's values after this message's own.
                values = visitor.visitLongList(
                        values, other.values);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 is one unpacked varint value, the form writeTo produces.
                            case 8: {
                                if (!values.isModifiable()) {
                                    values =
                                            GeneratedMessageLite.mutableCopy(values);
                                }
                                values.addLong(input.readInt64());
                                break;
                            }
                            // Tag 10 is a packed run: a varint byte length, then varints back to
                            // back until the limit is reached.
                            case 10: {
                                int length = input.readRawVarint32();
                                int limit = input.pushLimit(length);
                                // Unlike FloatValues, no capacity is reserved because varint
                                // lengths vary; the copy is skipped for an empty run.
                                if (!values.isModifiable()
                                        && input.getBytesUntilLimit() > 0) {
                                    values =
                                            GeneratedMessageLite.mutableCopy(values);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    values.addLong(input.readInt64());
                                }
                                // Restores the outer limit before the next tag is read.
                                input.popLimit(limit);
                                break;
                            }
                            // Unknown tags are skipped; a false return means an end-group tag and
                            // ends the loop.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors leave inside RuntimeException, with this partly filled message
                    // attached, since dynamicMethod declares no checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // Also reached by fall-through from MERGE_FROM_STREAM once parsing ends.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked creation of the shared parser, stored in the volatile PARSER
                // field.
                Parser<LongValues> parser = PARSER;
                if (parser == null) {
                    synchronized (LongValues.class) {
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

    public static LongValues getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Static bridges used by Builder; each forwards to the instance method, which copies a frozen
     * list before adding.
     */
    public static void addValueOf(LongValues self, long value) {
        self.addValue(value);
    }

    public static void addAllValuesOf(LongValues self, Iterable values) {
        self.addAllValues(values);
    }

    /**
     * Returns the same object as getDefaultInstance(); DetailEntry in ConfigMessage uses this
     * name.
     */
    public static LongValues getDefault() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Returns the live list, not a copy; treat it as read-only.
     */
    public List<Long>
    getValuesList() {
        return values;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<LongValues, Builder> implements
            MessageLiteOrBuilder {

        public Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder addValue(long value) {
            // copyOnWrite() runs first, then addValueOf reaches addValue, which in turn makes sure
            // the list is mutable.
            copyOnWrite();
            addValueOf(instance, value);
            return this;
        }

        public Builder addAllValues(
                Iterable<? extends Long> values) {
            copyOnWrite();
            addAllValuesOf(instance, values);
            return this;
        }
    }

    /**
     * Set on first use in GET_PARSER; volatile for the double-checked lock there.
     */
    public static volatile Parser<LongValues>
            PARSER;
}
