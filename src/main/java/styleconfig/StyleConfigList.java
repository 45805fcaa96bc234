/*
 * Defines a protobuf-lite message that holds an ordered list of StyleConfigItem messages and three
 * string-keyed maps, with a builder and one map-entry descriptor per map. Items are added through
 * addItem, which first swaps a frozen list for a modifiable copy. The builder reaches addItem
 * through the static appendItem after copyOnWrite. dynamicMethod serves the library's requests for
 * instances, merging, stream parsing and a lazily made parser, and each nested item is read with
 * StyleConfigItem's parser. DEFAULT_INSTANCE is frozen in the static initializer and is where
 * builders start.
 */
package styleconfig;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.WireFormat;
import com.google.protobuf.Internal;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Map;

/**
 * Message holding a repeated items field (field 1) and three string-keyed maps (fields 2, 3 and
 * 4). getSerializedSize(), writeTo() and MERGE_FROM_STREAM must all use the same field numbers.
 */
public final class StyleConfigList extends GeneratedMessageLite<StyleConfigList, StyleConfigList.StyleConfigListBuilder> implements MessageLiteOrBuilder {

    /**
     * Empty, frozen message shared by getDefaultInstance(), newBuilder() and the parser.
     */
    public static final StyleConfigList DEFAULT_INSTANCE;
    /**
     * Field 1; the order of addition is kept and is the order written and parsed.
     */
    public Internal.ProtobufList<StyleConfigItem> items;
    /**
     * Field 2, like floatValues (3) and extraTextValues (4), starts as the shared empty map field
     * and is copied on the first parsed entry.
     */
    public MapFieldLite<String, String> textValues;
    public MapFieldLite<String, Float> floatValues;
    public MapFieldLite<String, String> extraTextValues;
    /**
     * Built on the first GET_PARSER call under the class lock; volatile so the unlocked check sees
     * a finished parser.
     */
    public static volatile Parser<StyleConfigList> PARSER;

    public StyleConfigList() {
        this.textValues = MapFieldLite.emptyMapField();
        this.floatValues = MapFieldLite.emptyMapField();
        this.extraTextValues = MapFieldLite.emptyMapField();
        // items starts as the shared empty protobuf list, which is not modifiable, so the first
        // add always copies it.
        this.items = emptyProtobufList();
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The list is swapped for the result of mutableCopy() whenever isModifiable() is false, so every write to items
     * must come after this call.
     */
    public final void ensureItemsMutable() {
        if (!this.items.isModifiable()) {
            this.items = GeneratedMessageLite.mutableCopy(this.items);
        }
    }

    public final void addItem(StyleConfigItem value) {
        // A null item throws NullPointerException here, before the list is copied or changed.
        value.getClass();
        this.ensureItemsMutable();
        this.items.add(value);
    }

    public final MapFieldLite<String, String> getTextMap() {
        return this.textValues;
    }

    public final MapFieldLite<String, Float> getFloatMap() {
        return this.floatValues;
    }

    public final MapFieldLite<String, String> getExtraTextMap() {
        return this.extraTextValues;
    }

    @Override
    public int getSerializedSize() {
        // A value other than -1 in memoizedSerializedSize is returned as is. The sum is stored there after the first
        // full count, so later changes to items or maps are not counted again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            int iSize = 0;

            for (int i = 0; i < this.items.size(); ++i) {
                // Each item and each map entry is counted under its own field number. The numbers
                // must match those used in writeTo().
                iSize += CodedOutputStream.computeMessageSize(1, this.items.get(i));
            }

            for (Map.Entry<String, String> entry : this.getTextMap().entrySet()) {
                // A text entry with key "a" and value "b" is an inner message of 6 bytes (two
                // fields of tag, length and one byte each), and it adds 8 with its outer tag and
                // length.
                iSize += TextMapDefaults.entryDefaults.computeMessageSize(2, entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Float> entry : this.getFloatMap().entrySet()) {
                // A float entry has the key bytes plus a fixed 5-byte value field, one tag byte
                // and 4 bytes.
                iSize += FloatMapDefaults.entryDefaults.computeMessageSize(3, entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, String> entry : this.getExtraTextMap().entrySet()) {
                iSize += ExtraTextMapDefaults.entryDefaults.computeMessageSize(4, entry.getKey(), entry.getValue());
            }

            this.memoizedSerializedSize = iSize;
            return iSize;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes fields in ascending number order (1 to 4), the same as getSerializedSize() counts them.
        for (int i = 0; i < this.items.size(); ++i) {
            output.writeMessage(1, this.items.get(i));
        }

        for (Map.Entry<String, String> entry : this.getTextMap().entrySet()) {
            TextMapDefaults.entryDefaults.serializeTo(output, 2, entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, Float> entry : this.getFloatMap().entrySet()) {
            FloatMapDefaults.entryDefaults.serializeTo(output, 3, entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> entry : this.getExtraTextMap().entrySet()) {
            ExtraTextMapDefaults.entryDefaults.serializeTo(output, 4, entry.getKey(), entry.getValue());
        }

    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new StyleConfigList();
            case IS_INITIALIZED:
                // Returns DEFAULT_INSTANCE whatever the items hold; nested items are not checked
                // here.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the list and all three maps, so later writes to them throw until a copy
                // replaces them.
                this.items.makeImmutable();
                this.textValues.makeImmutable();
                this.floatValues.makeImmutable();
                this.extraTextValues.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new StyleConfigListBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StyleConfigList other = (StyleConfigList) arg1;
                // With the merge visitor, other's items are appended after this message's own, and
                // map entries from other are added, replacing those with the same key.
                this.items = visitor.visitList(this.items, other.items);
                this.textValues = visitor.visitMap(this.textValues, other.getTextMap());
                this.floatValues = visitor.visitMap(this.floatValues, other.getFloatMap());
                this.extraTextValues = visitor.visitMap(this.extraTextValues, other.getExtraTextMap());
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;

                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // Each tag 10 carries one nested item; it is read with
                                // StyleConfigItem's parser and appended, so items keep their wire
                                // order.
                                if (!this.items.isModifiable()) {
                                    this.items = GeneratedMessageLite.mutableCopy(this.items);
                                }

                                this.items.add(input.readMessage(StyleConfigItem.getParser(), extensionRegistry));
                            } else if (tag == 18) {
                                // Tags 18, 26 and 34 are fields 2 to 4 as length-delimited entries
                                // (2 * 8 + 2 = 18); each adds one entry to a map that is first
                                // copied if still frozen.
                                if (!this.textValues.isMutable()) {
                                    this.textValues = this.textValues.mutableCopy();
                                }

                                TextMapDefaults.entryDefaults.parseInto(this.textValues, input, extensionRegistry);
                            } else if (tag == 26) {
                                if (!this.floatValues.isMutable()) {
                                    this.floatValues = this.floatValues.mutableCopy();
                                }

                                FloatMapDefaults.entryDefaults.parseInto(this.floatValues, input, extensionRegistry);
                            } else if (tag == 34) {
                                if (!this.extraTextValues.isMutable()) {
                                    this.extraTextValues = this.extraTextValues.mutableCopy();
                                }

                                ExtraTextMapDefaults.entryDefaults.parseInto(this.extraTextValues, input, extensionRegistry);
                            } else if (!input.skipField(tag)) {
                                // Unknown tags are handed to skipField(); the loop stops only when it
                                // returns false.
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly merged list is attached to the error and rethrown unchecked;
                        // items read before the failure remain in it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // An I/O error becomes InvalidProtocolBufferException with its message, so
                        // it carries the unfinished message too.
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                }
            // Parsing has no return of its own and falls through here, answering with
            // DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The second null check inside the lock stops two racing threads from each
                // building a parser.
                if (PARSER == null) {
                    synchronized (StyleConfigList.class) {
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

    public static StyleConfigList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Lets the builder append to its instance through the outer class's addItem.
     */
    public static void appendItem(StyleConfigList list, StyleConfigItem value) {
        list.addItem(value);
    }

    public static StyleConfigListBuilder newBuilder() {
        // The builder starts on the frozen default and copies it at its first mutation.
        return DEFAULT_INSTANCE.toBuilder();
    }

    static {
        // The default instance is created once and made immutable before any builder or
        // parser uses it.
        DEFAULT_INSTANCE = new StyleConfigList();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class StyleConfigListBuilder extends GeneratedMessageLite.Builder<StyleConfigList, StyleConfigListBuilder> implements MessageLiteOrBuilder {
        public StyleConfigListBuilder() {
            super(StyleConfigList.DEFAULT_INSTANCE);
        }

        public int getItemCount() {
            // Reads the current instance without copying it, so it counts the items added so far.
            return ((StyleConfigList) this.instance).getItemCount();
        }

        public StyleConfigListBuilder addItem(StyleConfigItem value) {
            // copyOnWrite() runs before the append, so the write always goes to the instance this.instance refers
            // to after that call.
            this.copyOnWrite();
            StyleConfigList.appendItem((StyleConfigList) this.instance, value);
            return this;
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
