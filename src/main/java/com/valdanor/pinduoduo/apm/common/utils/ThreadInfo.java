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
 * One thread of a tombstone, keyed by its tid in the thread map: its current backtrace.
 */
public final class ThreadInfo extends GeneratedMessageLite<ThreadInfo, ThreadInfo.Builder> implements MessageLiteOrBuilder {
    private static final ThreadInfo DEFAULT_INSTANCE;
    private static volatile Parser<ThreadInfo> PARSER;
    private Internal.ProtobufList<TombstoneFrame> backtraceFrames_ = emptyProtobufList();

    static {
        DEFAULT_INSTANCE = new ThreadInfo();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ThreadInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ThreadInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public List<TombstoneFrame> getBacktraceFrames() {
        return backtraceFrames_;
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < backtraceFrames_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, backtraceFrames_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (int i = 0; i < backtraceFrames_.size(); i++) {
            output.writeMessage(4, backtraceFrames_.get(i));
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ThreadInfo();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                backtraceFrames_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ThreadInfo other = (ThreadInfo) arg1;
                backtraceFrames_ = visitor.visitList(backtraceFrames_, other.backtraceFrames_);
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
                            case 34:
                                if (!backtraceFrames_.isModifiable()) {
                                    backtraceFrames_ = mutableCopy(backtraceFrames_);
                                }
                                backtraceFrames_.add(input.readMessage(TombstoneFrame.parser(), extensionRegistry));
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
                    synchronized (ThreadInfo.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<ThreadInfo, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
