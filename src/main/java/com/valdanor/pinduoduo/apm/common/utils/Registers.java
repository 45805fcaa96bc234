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
 * The signal of a tombstone (field 10): its number and name.
 */
public final class Registers extends GeneratedMessageLite<Registers, Registers.Builder> implements MessageLiteOrBuilder {
    private static final Registers DEFAULT_INSTANCE;
    private static volatile Parser<Registers> PARSER;
    private int signalNumber_;
    private String signalName_ = "";

    static {
        DEFAULT_INSTANCE = new Registers();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Registers getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Registers> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public int getSignalNumber() {
        return signalNumber_;
    }

    public String getSignalName() {
        return signalName_;
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (signalNumber_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, signalNumber_);
        }
        if (!signalName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, signalName_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (signalNumber_ != 0) {
            output.writeInt32(1, signalNumber_);
        }
        if (!signalName_.isEmpty()) {
            output.writeString(2, signalName_);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Registers();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Registers other = (Registers) arg1;
                signalNumber_ = visitor.visitInt(signalNumber_ != 0, signalNumber_, other.signalNumber_ != 0, other.signalNumber_);
                signalName_ = visitor.visitString(!signalName_.isEmpty(), signalName_, !other.signalName_.isEmpty(), other.signalName_);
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
                            case 8:
                                signalNumber_ = input.readInt32();
                                break;
                            case 18:
                                signalName_ = input.readStringRequireUtf8();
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
                    synchronized (Registers.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<Registers, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
