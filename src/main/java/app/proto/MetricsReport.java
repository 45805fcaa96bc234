/*
 * An immutable protocol-buffer-lite message holding a repeated list of SettingsMessage (field 1)
 * and three string-keyed maps: labels (field 2), float-valued metrics (field 3) and tags (field
 * 4). Builder changes go through copyOnWrite and the static helpers, which hand back the
 * instance's mutable list or maps. Before any write, the getMutable and ensure helpers replace a
 * frozen container with a mutable copy, so the frozen default instance is left as it is. writeTo
 * and getSerializedSize walk the four fields in field-number order and use the entry holders to
 * encode each map entry. dynamicMethod is the protobuf-lite runtime's entry point for creating,
 * freezing, merging and parsing instances and for building the shared parser.
 */
package app.proto;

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

public  final class MetricsReport extends
    GeneratedMessageLite<MetricsReport,
                        MetricsReport.Builder> implements
    MessageLiteOrBuilder {
/**
 * items starts as the shared empty protobuf list, which cannot be modified, so the first add goes
 * through a mutable copy.
 */
public MetricsReport() {
items = GeneratedMessageLite.emptyProtobufList();
}
/**
 * Each mutator calls copyOnWrite first, so the message the builder started from (the default
 * instance, for newBuilder) is not touched, and it then edits the builder's own instance.
 */
public static final class Builder extends
      GeneratedMessageLite.Builder<
        MetricsReport, Builder> implements
      MessageLiteOrBuilder {
    // Construct using com.google.protobuf.GeneratedMessageLite.Builder
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>repeated .SettingsMessage items = 1;</code>
     */
    public int getItemsCount() {
      // Reads the builder's current instance, so the count includes items added through this
      // builder.
      return ((MetricsReport) this.instance).getItemsCount();
    }

    /**
     * <code>repeated .SettingsMessage items = 1;</code>
     */
    public Builder addItems(SettingsMessage value) {
      copyOnWrite();
      ((MetricsReport) this.instance).addItem(value);
      return this;
    }

    public Builder putAllTags(Map<String, String> values) {
      copyOnWrite();
      // getTagsMap returns the mutable tags map, so entries land in the instance's own copy and
      // existing keys are overwritten.
      MetricsReport.getTagsMap((MetricsReport) this.instance).putAll(values);
      return this;
    }

    public Builder putAllLabels(Map<String, String> values) {
      copyOnWrite();
      // getLabelsMap ends in getMutableLabels, which copies a frozen labels map before putAll
      // writes into it.
      MetricsReport.getLabelsMap((MetricsReport) this.instance).putAll(values);
      return this;
    }

    public Builder putTag(String key, String value) {
      // getClass() throws NullPointerException on a null key or value before copyOnWrite runs, so
      // a rejected put leaves the builder unchanged.
      key.getClass();
      value.getClass();
      copyOnWrite();
      MetricsReport.getTagsMap((MetricsReport) this.instance).put(key, value);
      return this;
    }
  }

/**
 * Prototype entry for field 2, with both key and value typed STRING; writeTo, getSerializedSize
 * and the stream parser use it to encode, size and decode each labels entry.
 */
public static final class LabelsEntryHolder {
    public static final MapEntryLite<
        String, String> defaultEntry;
    static {
      WireFormat.FieldType wireFormatFieldType = WireFormat.FieldType.STRING;
      defaultEntry = MapEntryLite.newDefaultInstance(
          wireFormatFieldType,
          "",
          wireFormatFieldType,
          "");
    }


  }

  public int getItemsCount() {
    return items.size();
  }
  /**
   * Field 1; this may still be the frozen shared list until ensureItemsIsMutable or stream parsing
   * swaps in a mutable copy.
   */
  public Internal.ProtobufList<
      SettingsMessage> items;

  /**
   * Writes each item as a length-delimited message under field 1, then the labels, metrics and
   * tags entries as embedded entry messages under fields 2, 3 and 4, in each map's iteration
   * order.
   */
  @Override
    public void writeTo(
                    CodedOutputStream output)
                        throws IOException {
    for (int i = 0; i < items.size(); i++) {
      output.writeMessage(
          1, items.get(i));
    }
     for (Map.Entry<String, String> entry
         : internalLabels().entrySet()) {
        LabelsEntryHolder.defaultEntry.serializeTo(output, 2,
            entry.getKey(), entry.getValue());
      }
     for (Map.Entry<String, Float> entry
         : internalMetrics().entrySet()) {
        ValuesEntryHolder.defaultEntry.serializeTo(output, 3,
            entry.getKey(), entry.getValue());
      }
     for (Map.Entry<String, String> entry
         : internalTags().entrySet()) {
        TagsEntryHolder.defaultEntry.serializeTo(output, 4,
            entry.getKey(), entry.getValue());
      }
  }

  /**
   * Prototype entry for the tags map (field 4), shaped the same as the labels entry.
   */
  public static final class TagsEntryHolder {
    public static final MapEntryLite<
        String, String> defaultEntry;
    static {
      WireFormat.FieldType wireFormatFieldType = WireFormat.FieldType.STRING;
      defaultEntry = MapEntryLite.newDefaultInstance(
          wireFormatFieldType,
          "",
          wireFormatFieldType,
          "");
    }


  }

  /**
   * Prototype entry for the metrics map (field 3): a STRING key and a FLOAT value defaulting to 0.
   */
  public static final class ValuesEntryHolder {
    public static final MapEntryLite<
        String, Float> defaultEntry;
    static {
      defaultEntry = MapEntryLite.newDefaultInstance(
          WireFormat.FieldType.STRING,
          "",
          WireFormat.FieldType.FLOAT,
          0F);
    }


  }

  /**
   * Map field labels = 2;
   */
  public MapFieldLite<String, String> labels =
      MapFieldLite.emptyMapField();
  /**
   * Returns the field as it is, without copying, so this may be the frozen map.
   */
  public final MapFieldLite<String, String>
  internalLabels() {
    return labels;
  }

  /**
   * Map field tags = 4;
   */
  public MapFieldLite<String, String> tags =
      MapFieldLite.emptyMapField();
  public final MapFieldLite<String, String>
  internalTags() {
    return tags;
  }

  public static MetricsReport getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Used by Builder.putAllLabels; it returns the mutable labels map via getMutableLabels, not a
   * read-only view.
   */
  public static Map<String, String> getLabelsMap(
      MetricsReport message) {
    return message.getLabelsMap();
  }

  public static Map<String, String> getTagsMap(
      MetricsReport message) {
    return message.getMutableTagsMap();
  }

  /**
   * Delegates to addItem, so a null value throws before the list changes.
   */
  public static void addItemTo(
      MetricsReport message, SettingsMessage value) {
    message.addItem(value);
  }

  /**
   * Built lazily under double-checked locking in dynamicMethod; volatile so another thread sees a
   * fully built parser.
   */
  public static volatile Parser<MetricsReport> PARSER;

  /**
   * The builder starts from the frozen default instance and copies it on its first write.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Map field metrics = 3;
   */
  public MapFieldLite<String, Float> metrics =
      MapFieldLite.emptyMapField();
  public final MapFieldLite<String, Float>
  internalMetrics() {
    return metrics;
  }

  public final Map<String, String> getMutableTagsMap() {
    return getMutableTags();
  }

  public final Map<String, String> getLabelsMap() {
    return getMutableLabels();
  }

  @Override
  public int getSerializedSize()  {
    // -1 marks the size as not yet computed; once stored, the cached value is returned without
    // walking the fields again.
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;


    size = 0;
    for (int i = 0; i < items.size(); i++) {
      // computeMessageSize counts the tag, the length prefix and the body: one item whose body is
      // 5 bytes adds 1 + 1 + 5 = 7.
      size += CodedOutputStream
        .computeMessageSize(1, items.get(i));
    }
    for (Map.Entry<String, String> entry
         : internalLabels().entrySet()) {
      size += LabelsEntryHolder.defaultEntry.computeMessageSize(
          2, entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String, Float> entry
         : internalMetrics().entrySet()) {
      size += ValuesEntryHolder.defaultEntry.computeMessageSize(
          3, entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String, String> entry
         : internalTags().entrySet()) {
      size += TagsEntryHolder.defaultEntry.computeMessageSize(
          4, entry.getKey(), entry.getValue());
    }
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * getClass() rejects null with NullPointerException, and ensureItemsIsMutable swaps a frozen
   * list for a copy before the add.
   */
  public final void addItem(SettingsMessage value) {
    value.getClass();
    ensureItemsIsMutable();
    items.add(value);
  }

  @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
    // Lifecycle operations without a case here end in UnsupportedOperationException.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MetricsReport();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // Freezes the list and all three maps; the static block freezes the default instance this
      // way.
      case MAKE_IMMUTABLE: {
        items.makeImmutable();
        labels.makeImmutable();
        metrics.makeImmutable();
        tags.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // The visitor decides how each field of this message combines with the matching field of
      // other, and its result replaces the field.
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = 
            (GeneratedMessageLite.Visitor) arg0;
        MetricsReport other = (MetricsReport) arg1;
        items = visitor.visitList(items,
            other.items);
        labels = visitor.visitMap(
            labels, other.internalLabels());
        metrics = visitor.visitMap(
            metrics, other.internalMetrics());
        tags = visitor.visitMap(
            tags, other.internalTags());
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input =
            (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          // Reads until tag 0 (end of input) or until skipField returns false.
          while (!done) {
            int tag = input.readTag();
            // A tag is the field number shifted left by 3, or-ed with the wire type: 10 = 1<<3|2,
            // 18 = 2<<3|2, 26 = 3<<3|2, 34 = 4<<3|2, all length-delimited. Any other tag goes to
            // default and is skipped, wherever default sits in the switch.
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 10: {
                // A parsed message may still hold the frozen shared list, so it is copied before
                // the add.
                if (!items.isModifiable()) {
                  items =
                      GeneratedMessageLite.mutableCopy(items);
                }
                items.add(
                    input.readMessage(SettingsMessage.parser(), extensionRegistry));
                break;
              }
              case 18: {
                if (!labels.isMutable()) {
                  labels =
                      labels.mutableCopy();
                }
                // Reads one length-delimited entry and puts it into labels; a repeated key
                // replaces the earlier value.
                LabelsEntryHolder.defaultEntry.parseInto(
                labels, input, extensionRegistry);
                break;
              }
              case 26: {
                if (!metrics.isMutable()) {
                  metrics =
                      metrics.mutableCopy();
                }
                ValuesEntryHolder.defaultEntry.parseInto(
                metrics, input, extensionRegistry);
                break;
              }
              case 34: {
                if (!tags.isMutable()) {
                  tags =
                      tags.mutableCopy();
                }
                TagsEntryHolder.defaultEntry.parseInto(
                tags, input, extensionRegistry);
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Protobuf errors are rethrown wrapped in RuntimeException with this partly filled
          // message attached; the plain IOException below is first converted into an
          // InvalidProtocolBufferException.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // The outer check skips the lock once the parser exists; the inner check stops two threads
        // from each building one.
        if (PARSER == null) {
          synchronized (MetricsReport.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  public final void ensureItemsIsMutable() {
    if (!items.isModifiable()) {
      items =
          GeneratedMessageLite.mutableCopy(items);
    }
  }

  /**
   * Returns the live labels map, swapping a frozen map for a mutable copy first.
   */
  public final MapFieldLite<String, String> getMutableLabels() {
    if (!labels.isMutable()) {
      labels = labels.mutableCopy();
    }
    return labels;
  }

  public final MapFieldLite<String, String> getMutableTags() {
    if (!tags.isMutable()) {
      tags = tags.mutableCopy();
    }
    return tags;
  }

  static {
    // The default instance is built and then frozen; newBuilder and the parser both start from it.
    DEFAULT_INSTANCE = new MetricsReport();
    MetricsReport.DEFAULT_INSTANCE.makeImmutable();
  }

  public static final MetricsReport DEFAULT_INSTANCE;
}
