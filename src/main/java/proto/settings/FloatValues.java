/*
 * Protocol-buffer lite message holding one repeated float field, number 1. writeTo emits each
 * float as its own fixed32 record, and the MERGE_FROM_STREAM parser accepts both that form and the
 * packed form. The list starts as the shared empty list. Both ensureMutable and the parser swap it
 * for a mutable copy before adding, and MAKE_IMMUTABLE freezes it again. getSerializedSize caches
 * its total in memoizedSerializedSize, which writeTo fills before writing.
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

public  final class FloatValues extends
        GeneratedMessageLite<FloatValues, FloatValues.Builder> implements
        MessageLiteOrBuilder {

    /**
     * Starts as the shared empty list, which can't take adds; every writer checks isModifiable()
     * first.
     */
    public Internal.FloatList values = GeneratedMessageLite.emptyFloatList();
    /**
     * Frozen shared default; ItemEntry in ConfigMessage uses it, through getDefault, as the
     * default map value.
     */
    public static final FloatValues DEFAULT_INSTANCE;

    static {
        FloatValues defaultInstance = new FloatValues();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    /**
     * <code>repeated float values = 1;</code>
     */
    public final void addAllValues(
            Iterable<? extends Float> values) {
        ensureMutable();
        // AbstractMessageLite.addAll appends in iteration order, so values already in the list
        // stay in front.
        AbstractMessageLite.addAll(values, this.values);
    }

    /**
     * Each value costs 4 data bytes plus 1 tag byte, since writeTo emits one field-1 fixed32
     * record per float; 3 values give 15 bytes. The total is stored in memoizedSerializedSize and returned
     * while that is not -1.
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
            dataSize = 4 * getValuesList().size();
            size += dataSize;
            size += 1 * getValuesList().size();
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Replaces values with a copy when isModifiable() returns false; every add path here runs this first.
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
        // Unpacked output: tag byte 13 (field 1, fixed32) plus 4 bytes per float, matching the
        // parser's case 13.
        for (int i = 0; i < values.size(); i++) {
            output.writeFloat(1, values.getFloat(i));
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new FloatValues();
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
                FloatValues other = (FloatValues) arg1;
                // The merge visitor appends other's floats after this message's own.
                values = visitor.visitFloatList(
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
                            // Tag 10 is field 1 in packed form: a varint byte length, then raw
                            // 4-byte floats until that length is used up.
                            case 10: {
                                int length = input.readRawVarint32();
                                // pushLimit confines reads to this run; popLimit below restores
                                // the outer limit, which has to happen before the next tag is
                                // read.
                                int limit = input.pushLimit(length);
                                // Each packed float takes 4 bytes, so e.g. a length of 12 reserves
                                // room for 3 more values on top of the current count.
                                int alloc = length / 4;
                                // The copy is skipped for an empty run, so a zero-length packed
                                // field leaves a frozen list as it is.
                                if (!values.isModifiable()
                                        && input.getBytesUntilLimit() > 0) {
                                    final int current = values.size();
                                    values =
                                            values.mutableCopyWithCapacity(current + alloc);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    values.addFloat(input.readFloat());
                                }
                                input.popLimit(limit);
                                break;
                            }
                            // Tag 13 is one unpacked fixed32 float, the form writeTo produces.
                            case 13: {
                                if (!values.isModifiable()) {
                                    values = GeneratedMessageLite.mutableCopy(values);
                                }
                                values.addFloat(input.readFloat());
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
                    // Same wrapping as ConfigMessage: parse errors leave inside RuntimeException,
                    // with this partly filled message attached.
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
                // field declared at the end of the class.
                Parser<FloatValues> parser = PARSER;
                if (parser == null) {
                    synchronized (FloatValues.class) {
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

    public static FloatValues getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Static bridge used by Builder; the raw Iterable is passed on unchecked to addAllValues.
     */
    public static void addAllValuesOf(FloatValues self, Iterable values) {
        self.addAllValues(values);
    }

    /**
     * Returns the same object as getDefaultInstance(); ItemEntry in ConfigMessage uses this name.
     */
    public static FloatValues getDefault() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Returns the live list, not a copy; it may be frozen, so treat it as read-only.
     */
    public List<Float>
    getValuesList() {
        return values;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<FloatValues, Builder> implements
            MessageLiteOrBuilder {

        public Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>repeated float values = 1;</code>
         */
        public Builder addAllValues(
                Iterable<? extends Float> values) {
            // copyOnWrite() runs first, so the add lands in the builder's own instance.
            copyOnWrite();
            addAllValuesOf(instance, values);
            return this;
        }
    }

    /**
     * Set on first use in GET_PARSER; volatile for the double-checked lock there.
     */
    public static volatile Parser<FloatValues>
            PARSER;
}
