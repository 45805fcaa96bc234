/*
 * Holds one crash record as a protobuf-lite message and converts it to and from the protobuf wire
 * format. Output takes two passes over the same fields in the same field-number order:
 * getSerializedSize sums and caches the byte count, then writeTo emits the bytes, skipping any
 * scalar or string left at its default. Parsing and merging go through dynamicMethod, which the
 * GeneratedMessageLite base calls with a method selector. Its stream branch reads tags one at a
 * time into this instance's fields. A single immutable default instance, built in the static
 * block, seeds the parser and the builder.
 */
package com.valdanor.pinduoduo.apm.common.utils;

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
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Tombstone extends GeneratedMessageLite<Tombstone, Tombstone.Builder> implements MessageLiteOrBuilder {
   /**
    * Created lazily on the first GET_PARSER request; volatile so the double-checked lock in
    * dynamicMethod publishes it fully to other threads.
    */
   public static volatile Parser<Tombstone> PARSER;
   /**
    * Shared empty message made immutable at class load; parseFrom, the parser and the Builder all
    * start from it.
    */
   public static final Tombstone DEFAULT_INSTANCE;
   public int architecture_;
   public String buildId_;
   public String processName_;
   public String threadName_;
   public int pid_;
   public int tid_;
   public int signal_;
   public String errorMessage_;
   public Internal.ProtobufList<String> libraries_;
   public Registers registers_;
   public String reason_;
   public Internal.ProtobufList<TombstoneProtos.Cause> causes_;
   /**
    * Thread map keyed by an unsigned 32-bit id; it is sized, written and parsed as repeated field
    * 16 through MapEntryDefaults.
    */
   public MapFieldLite<Integer, ThreadInfo> threadsById;
   public Internal.ProtobufList<MemoryMapping> threadInfos_;
   public Internal.ProtobufList<MemoryRegion> regions_;
   public Internal.ProtobufList<LogEntry> logs_;
   public int timestamp_;
   /**
    * Read and written only in the merge branch of VISIT, where the other message's bits are ORed
    * in.
    */
   public int bitField_;

   /**
    * All strings start empty and all collections start as shared empty immutable instances, so
    * parsing must copy a collection before its first add.
    */
   public Tombstone() {
      this.threadsById = MapFieldLite.emptyMapField();
      this.buildId_ = "";
      this.processName_ = "";
      this.threadName_ = "";
      this.errorMessage_ = "";
      this.libraries_ = GeneratedMessageLite.emptyProtobufList();
      this.reason_ = "";
      this.causes_ = GeneratedMessageLite.emptyProtobufList();
      this.threadInfos_ = GeneratedMessageLite.emptyProtobufList();
      this.regions_ = GeneratedMessageLite.emptyProtobufList();
      this.logs_ = GeneratedMessageLite.emptyProtobufList();
   }

   // Computes the serialized size once and caches it in the inherited size field.
   @Override
   public int getSerializedSize() {
      // A cached value of -1 means the size has not been computed yet. Fields must stay unchanged
      // after the first call, because the cached number is returned as is.
      int size = this.memoizedSerializedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         // Proto3-style rule: a field equal to its default is left out, so it costs zero bytes
         // here and is skipped in writeTo.
         if (this.architecture_ != TombstoneProtos.Architecture.ARM32.getNumber()) {
            size += CodedOutputStream.computeEnumSize(1, this.architecture_);
         }

         if (!this.buildId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.getBuildId());
         }

         if (!this.processName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, this.getProcessName());
         }

         if (!this.threadName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, this.getThreadName());
         }

         if (this.pid_ != 0) {
            size += CodedOutputStream.computeUInt32Size(5, this.pid_);
         }

         if (this.tid_ != 0) {
            size += CodedOutputStream.computeUInt32Size(6, this.tid_);
         }

         if (this.signal_ != 0) {
            size += CodedOutputStream.computeUInt32Size(7, this.signal_);
         }

         if (!this.errorMessage_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, this.getErrorMessage());
         }

         // For field 9, each string's payload size (length prefix plus UTF-8 bytes) is summed
         // first, and the tag bytes are added separately below.
         int dataSize = 0;

         int iSerialized;
         for(iSerialized = 0; iSerialized < this.libraries_.size(); ++iSerialized) {
            dataSize += CodedOutputStream.computeStringSizeNoTag(this.libraries_.get(iSerialized));
         }

         // The tag for field 9 with wire type 2 is 74, which fits in one varint byte, hence 1 per
         // element. Example: libraries "a" and "bc" give dataSize (1+1)+(1+2)=5, plus 2 tag bytes,
         // so 7.
         size = size + dataSize + 1 * this.getLibrariesList().size();
         if (this.registers_ != null) {
            size += CodedOutputStream.computeMessageSize(10, this.getRegisters());
         }

         if (!this.reason_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(14, this.getReason());
         }

         for(iSerialized = 0; iSerialized < this.causes_.size(); ++iSerialized) {
            size += CodedOutputStream.computeMessageSize(15, this.causes_.get(iSerialized));
         }

         // Each map entry is sized as a nested message holding key and value, tagged as field 16.
         for (Map.Entry<Integer, ThreadInfo> entry : this.getThreadsById().entrySet()) {
            size += MapEntryDefaults.mapEntry.computeMessageSize(16, entry.getKey(), entry.getValue());
         }

         for(iSerialized = 0; iSerialized < this.threadInfos_.size(); ++iSerialized) {
            size += CodedOutputStream.computeMessageSize(17, this.threadInfos_.get(iSerialized));
         }

         for(iSerialized = 0; iSerialized < this.regions_.size(); ++iSerialized) {
            size += CodedOutputStream.computeMessageSize(18, this.regions_.get(iSerialized));
         }

         for(iSerialized = 0; iSerialized < this.logs_.size(); ++iSerialized) {
            size += CodedOutputStream.computeMessageSize(19, this.logs_.get(iSerialized));
         }

         // The loop counter is reused here to hold the running total so the optional timestamp can
         // be added before caching.
         iSerialized = size;
         if (this.timestamp_ != 0) {
            iSerialized = size + CodedOutputStream.computeUInt32Size(20, this.timestamp_);
         }

         // Stores the total in the inherited cache; writeTo must emit exactly this many bytes.
         this.memoizedSerializedSize = size = iSerialized;
         return size;
      }
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // The order and the default checks must match getSerializedSize step for step, or the length
      // written for this message by an enclosing writer would disagree with its bytes.
      if (this.architecture_ != TombstoneProtos.Architecture.ARM32.getNumber()) {
         output.writeEnum(1, this.architecture_);
      }

      if (!this.buildId_.isEmpty()) {
         output.writeString(2, this.getBuildId());
      }

      if (!this.processName_.isEmpty()) {
         output.writeString(3, this.getProcessName());
      }

      if (!this.threadName_.isEmpty()) {
         output.writeString(4, this.getThreadName());
      }

      if (this.pid_ != 0) {
         output.writeUInt32(5, this.pid_);
      }

      if (this.tid_ != 0) {
         output.writeUInt32(6, this.tid_);
      }

      if (this.signal_ != 0) {
         output.writeUInt32(7, this.signal_);
      }

      if (!this.errorMessage_.isEmpty()) {
         output.writeString(8, this.getErrorMessage());
      }

      // Each library string is written with its own tag, not packed, matching the
      // one-byte-per-element tag cost counted in the size pass.
      int i;
      for(i = 0; i < this.libraries_.size(); ++i) {
         output.writeString(9, this.libraries_.get(i));
      }

      if (this.registers_ != null) {
         output.writeMessage(10, this.getRegisters());
      }

      if (!this.reason_.isEmpty()) {
         output.writeString(14, this.getReason());
      }

      for(i = 0; i < this.causes_.size(); ++i) {
         output.writeMessage(15, this.causes_.get(i));
      }

      // Entries are written in the map's iteration order, one field-16 message per key.
      for (Map.Entry<Integer, ThreadInfo> entry : this.getThreadsById().entrySet()) {
         MapEntryDefaults.mapEntry.serializeTo(output, 16, entry.getKey(), entry.getValue());
      }

      for(i = 0; i < this.threadInfos_.size(); ++i) {
         output.writeMessage(17, this.threadInfos_.get(i));
      }

      for(i = 0; i < this.regions_.size(); ++i) {
         output.writeMessage(18, this.regions_.get(i));
      }

      for(i = 0; i < this.logs_.size(); ++i) {
         output.writeMessage(19, this.logs_.get(i));
      }

      if (this.timestamp_ != 0) {
         output.writeUInt32(20, this.timestamp_);
      }

   }

   /**
    * Read-only wrapper, so callers cannot change the map through this view.
    */
   public Map<Integer, ThreadInfo> getThreadsByIdView() {
      return Collections.unmodifiableMap(this.getThreadsById());
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      boolean done = false;
      CodedInputStream input;
      ExtensionRegistryLite extensionRegistry;
      // Selector-driven entry point the GeneratedMessageLite base uses for construction, freezing,
      // merging, parsing and parser lookup.
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new Tombstone();
      case IS_INITIALIZED:
         return DEFAULT_INSTANCE;
      // Freezes every collection so that a finished message, including DEFAULT_INSTANCE, rejects
      // later adds.
      case MAKE_IMMUTABLE:
         this.libraries_.makeImmutable();
         this.causes_.makeImmutable();
         this.threadsById.makeImmutable();
         this.threadInfos_.makeImmutable();
         this.regions_.makeImmutable();
         this.logs_.makeImmutable();
         return null;
      case NEW_BUILDER:
         return new Builder();
      // Merges other into this one field at a time. Under the merge visitor, a non-default scalar
      // or string from other replaces this one, lists are concatenated and maps are combined.
      case VISIT:
         GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
         Tombstone other = (Tombstone)arg1;
         // Each scalar passes a "has value" flag for both sides: non-zero for ints, non-empty for
         // strings.
         this.architecture_ = visitor.visitInt(this.architecture_ != 0, this.architecture_, other.architecture_ != 0, other.architecture_);
         this.buildId_ = visitor.visitString(this.buildId_.isEmpty() ^ true, this.buildId_, other.buildId_.isEmpty() ^ true, other.buildId_);
         this.processName_ = visitor.visitString(this.processName_.isEmpty() ^ true, this.processName_, other.processName_.isEmpty() ^ true, other.processName_);
         this.threadName_ = visitor.visitString(this.threadName_.isEmpty() ^ true, this.threadName_, other.threadName_.isEmpty() ^ true, other.threadName_);
         this.pid_ = visitor.visitInt(this.pid_ != 0, this.pid_, other.pid_ != 0, other.pid_);
         this.tid_ = visitor.visitInt(this.tid_ != 0, this.tid_, other.tid_ != 0, other.tid_);
         this.signal_ = visitor.visitInt(this.signal_ != 0, this.signal_, other.signal_ != 0, other.signal_);
         this.errorMessage_ = visitor.visitString(this.errorMessage_.isEmpty() ^ true, this.errorMessage_, other.errorMessage_.isEmpty() ^ true, other.errorMessage_);
         this.libraries_ = visitor.visitList(this.libraries_, other.libraries_);
         this.timestamp_ = visitor.visitInt(this.timestamp_ != 0, this.timestamp_, other.timestamp_ != 0, other.timestamp_);
         this.registers_ = visitor.visitMessage(this.registers_, other.registers_);
         this.reason_ = visitor.visitString(this.reason_.isEmpty() ^ true, this.reason_, other.reason_.isEmpty() ^ true, other.reason_);
         this.causes_ = visitor.visitList(this.causes_, other.causes_);
         this.threadsById = visitor.visitMap(this.threadsById, other.getThreadsById());
         this.threadInfos_ = visitor.visitList(this.threadInfos_, other.threadInfos_);
         this.regions_ = visitor.visitList(this.regions_, other.regions_);
         this.logs_ = visitor.visitList(this.logs_, other.logs_);
         // Presence bits are combined only for a real merge, not for other visitor kinds.
         if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            this.bitField_ |= other.bitField_;
         }

         return this;
      case MERGE_FROM_STREAM:
         input = (CodedInputStream)arg0;
         extensionRegistry = (ExtensionRegistryLite)arg1;

         // Reads until tag 0, the end of input, or until skipField returns false, which ends this
         // message.
         while(!done) {
            try {
               // Each tag is the field number shifted left by three, ORed with the wire type. For
               // example, 18 is field 2 with wire type 2 (length-delimited), and 160 is field 20
               // with wire type 0 (varint).
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               // A repeated scalar or string tag simply overwrites the earlier value, so the last
               // one read wins.
               case 8:
                  this.architecture_ = input.readEnum();
                  break;
               case 18:
                  // Invalid UTF-8 makes readStringRequireUtf8 throw
                  // InvalidProtocolBufferException, which the catch below rethrows.
                  this.buildId_ = input.readStringRequireUtf8();
                  break;
               case 26:
                  this.processName_ = input.readStringRequireUtf8();
                  break;
               case 34:
                  this.threadName_ = input.readStringRequireUtf8();
                  break;
               case 40:
                  this.pid_ = input.readUInt32();
                  break;
               case 48:
                  this.tid_ = input.readUInt32();
                  break;
               case 56:
                  this.signal_ = input.readUInt32();
                  break;
               case 66:
                  this.errorMessage_ = input.readStringRequireUtf8();
                  break;
               // Each occurrence of field 9 adds one element. The shared empty list is first
               // replaced by a mutable copy.
               case 74:
                  String s = input.readStringRequireUtf8();
                  if (!this.libraries_.isModifiable()) {
                     this.libraries_ = GeneratedMessageLite.mutableCopy(this.libraries_);
                  }

                  this.libraries_.add(s);
                  break;
               // When field 10 appears more than once, the new message is merged over the earlier
               // one instead of replacing it. The old value is captured as a builder before
               // reading, then the newly read fields are merged on top.
               case 82:
                  Registers.Builder subBuilder = null;
                  if (this.registers_ != null) {
                     subBuilder = this.registers_.toBuilder();
                  }

                  this.registers_ = input.readMessage(Registers.parser(), extensionRegistry);
                  if (subBuilder != null) {
                     subBuilder.mergeFrom(this.registers_);
                     this.registers_ = subBuilder.buildPartial();
                  }
                  break;
               case 114:
                  this.reason_ = input.readStringRequireUtf8();
                  break;
               case 122:
                  if (!this.causes_.isModifiable()) {
                     this.causes_ = GeneratedMessageLite.mutableCopy(this.causes_);
                  }

                  this.causes_.add(input.readMessage(TombstoneProtos.Cause.parser(), extensionRegistry));
                  break;
               // Field 16 carries one key/value entry per occurrence; a repeated key replaces the
               // earlier value in the map.
               case 130:
                  if (!this.threadsById.isMutable()) {
                     this.threadsById = this.threadsById.mutableCopy();
                  }

                  // Parses the nested entry message and puts its key and value into the
                  // now-mutable map.
                  MapEntryDefaults.mapEntry.parseInto(this.threadsById, input, extensionRegistry);
                  break;
               case 138:
                  if (!this.threadInfos_.isModifiable()) {
                     this.threadInfos_ = GeneratedMessageLite.mutableCopy(this.threadInfos_);
                  }

                  this.threadInfos_.add(input.readMessage(MemoryMapping.parser(), extensionRegistry));
                  break;
               case 146:
                  if (!this.regions_.isModifiable()) {
                     this.regions_ = GeneratedMessageLite.mutableCopy(this.regions_);
                  }

                  this.regions_.add(input.readMessage(MemoryRegion.parser(), extensionRegistry));
                  break;
               case 154:
                  if (!this.logs_.isModifiable()) {
                     this.logs_ = GeneratedMessageLite.mutableCopy(this.logs_);
                  }

                  this.logs_.add(input.readMessage(LogEntry.parser(), extensionRegistry));
                  break;
               case 160:
                  this.timestamp_ = input.readUInt32();
                  break;
               // Unknown tags, such as fields 11 to 13, are skipped rather than stored.
               default:
                  if (!input.skipField(tag)) {
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException var18) {
               // Both parse failures are thrown unchecked with this partially filled message
               // attached, so the fields read so far stay reachable through the exception.
               throw new RuntimeException(var18.setUnfinishedMessage(this));
            } catch (IOException var19) {
               throw new RuntimeException((new InvalidProtocolBufferException(var19.getMessage())).setUnfinishedMessage(this));
            }
         }

         return DEFAULT_INSTANCE;
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         // Double-checked locking: the unsynchronized check avoids the lock once PARSER is set,
         // and the second check stops two threads from each creating one.
         if (PARSER == null) {
            synchronized(Tombstone.class) {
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

   static {
      // The default instance must be frozen before any caller can reach it, since every parse and
      // Builder starts from it.
      Tombstone defaultInstance = new Tombstone();
      DEFAULT_INSTANCE = defaultInstance;
      defaultInstance.makeImmutable();
   }

   public static Tombstone getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Reads a whole message from the stream, starting from the shared default instance.
    */
   public static Tombstone parseFrom(InputStream input) throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
   }

   public String getReason() {
      return this.reason_;
   }

   public String getBuildId() {
      return this.buildId_;
   }

   public List<TombstoneProtos.Cause> getCausesList() {
      return this.causes_;
   }

   public List<String> getLibrariesList() {
      return this.libraries_;
   }

   public String getProcessName() {
      return this.processName_;
   }

   public String getErrorMessage() {
      return this.errorMessage_;
   }

   /**
    * Never returns null: an unset field yields the Registers default instance, while writeTo
    * checks the raw field and so leaves an unset field out.
    */
   public Registers getRegisters() {
      return this.registers_ == null ? Registers.getDefaultInstance() : this.registers_;
   }

   public int getTid() {
      return this.tid_;
   }

   public String getThreadName() {
      return this.threadName_;
   }

   /**
    * Returns the live backing map, which is frozen after makeImmutable; getThreadsByIdView gives a
    * read-only wrapper.
    */
   public final MapFieldLite<Integer, ThreadInfo> getThreadsById() {
      return this.threadsById;
   }

   /**
    * Builder whose starting message is the shared immutable default instance.
    */
   public static final class Builder extends GeneratedMessageLite.Builder<Tombstone, Tombstone.Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(Tombstone.getDefaultInstance());
      }
   }

   // Default map entry used to size, write and parse the thread map (field 16).
   public static final class MapEntryDefaults {
      /**
       * Each entry is encoded as a nested message with the key as a uint32 field 1 (default 0) and
       * the value as a ThreadInfo message field 2.
       */
      public static final MapEntryLite<Integer, ThreadInfo> mapEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.UINT32, 0, WireFormat.FieldType.MESSAGE, ThreadInfo.getDefaultInstance());
   }
}
