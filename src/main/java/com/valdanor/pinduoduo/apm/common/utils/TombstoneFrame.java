package com.valdanor.pinduoduo.apm.common.utils;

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

/**
 * One frame of a thread's backtrace in a tombstone.
 */
public final class TombstoneFrame extends GeneratedMessageLite<TombstoneFrame, TombstoneFrame.Builder> implements MessageLiteOrBuilder {
    private static final TombstoneFrame DEFAULT_INSTANCE;
    private static volatile Parser<TombstoneFrame> PARSER;
    private long pc_;
    private String functionName_ = "";
    private long functionOffset_;
    private String fileName_ = "";

    static {
        DEFAULT_INSTANCE = new TombstoneFrame();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static TombstoneFrame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<TombstoneFrame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public long getPc() {
        return pc_;
    }

    public String getFunctionName() {
        return functionName_;
    }

    public long getFunctionOffset() {
        return functionOffset_;
    }

    public String getFileName() {
        return fileName_;
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (pc_ != 0L) {
            size += CodedOutputStream.computeUInt64Size(2, pc_);
        }
        if (!functionName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, functionName_);
        }
        if (functionOffset_ != 0L) {
            size += CodedOutputStream.computeUInt64Size(5, functionOffset_);
        }
        if (!fileName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, fileName_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (pc_ != 0L) {
            output.writeUInt64(2, pc_);
        }
        if (!functionName_.isEmpty()) {
            output.writeString(4, functionName_);
        }
        if (functionOffset_ != 0L) {
            output.writeUInt64(5, functionOffset_);
        }
        if (!fileName_.isEmpty()) {
            output.writeString(6, fileName_);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new TombstoneFrame();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TombstoneFrame other = (TombstoneFrame) arg1;
                pc_ = visitor.visitLong(pc_ != 0L, pc_, other.pc_ != 0L, other.pc_);
                functionName_ = visitor.visitString(!functionName_.isEmpty(), functionName_, !other.functionName_.isEmpty(), other.functionName_);
                functionOffset_ = visitor.visitLong(functionOffset_ != 0L, functionOffset_, other.functionOffset_ != 0L, other.functionOffset_);
                fileName_ = visitor.visitString(!fileName_.isEmpty(), fileName_, !other.fileName_.isEmpty(), other.fileName_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 16:
                                pc_ = input.readUInt64();
                                break;
                            case 34:
                                functionName_ = input.readStringRequireUtf8();
                                break;
                            case 40:
                                functionOffset_ = input.readUInt64();
                                break;
                            case 50:
                                fileName_ = input.readStringRequireUtf8();
                                break;
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (TombstoneFrame.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<TombstoneFrame, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
