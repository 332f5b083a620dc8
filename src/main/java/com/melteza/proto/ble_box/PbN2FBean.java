package com.melteza.proto.ble_box;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PbN2FBean {

    private PbN2FBean() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public interface N2FBeanOrBuilder extends MessageOrBuilder {

        int getMethodValue();

        PbN2FBean.N2FBean.N2FMethod getMethod();

        ByteString getArguments();
    }

    public static final class N2FBean extends GeneratedMessageV3 implements PbN2FBean.N2FBeanOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int METHOD_FIELD_NUMBER = 1;
        private int method_;
        public static final int ARGUMENTS_FIELD_NUMBER = 2;
        private ByteString arguments_;
        private byte memoizedIsInitialized = -1;
        private static final PbN2FBean.N2FBean DEFAULT_INSTANCE = new PbN2FBean.N2FBean();
        private static final Parser<PbN2FBean.N2FBean> PARSER = new AbstractParser<PbN2FBean.N2FBean>() {
            public PbN2FBean.N2FBean parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new PbN2FBean.N2FBean(input, extensionRegistry);
            }
        };

        private N2FBean(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private N2FBean() {
            this.method_ = 0;
            this.arguments_ = ByteString.EMPTY;
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new PbN2FBean.N2FBean();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private N2FBean(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

                try {
                    boolean done = false;

                    while(!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.method_ = input.readEnum();
                                break;
                            case 18:
                                this.arguments_ = input.readBytes();
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PbN2FBean.internal_static_com_melteza_proto_ble_box_N2FBean_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return PbN2FBean.internal_static_com_melteza_proto_ble_box_N2FBean_fieldAccessorTable.ensureFieldAccessorsInitialized(PbN2FBean.N2FBean.class, PbN2FBean.N2FBean.Builder.class);
        }

        public int getMethodValue() {
            return this.method_;
        }

        public PbN2FBean.N2FBean.N2FMethod getMethod() {
            PbN2FBean.N2FBean.N2FMethod result = PbN2FBean.N2FBean.N2FMethod.valueOf(this.method_);
            return result == null ? PbN2FBean.N2FBean.N2FMethod.UNRECOGNIZED : result;
        }

        public ByteString getArguments() {
            return this.arguments_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.method_ != PbN2FBean.N2FBean.N2FMethod.Unknown.getNumber()) {
                output.writeEnum(1, this.method_);
            }

            if (!this.arguments_.isEmpty()) {
                output.writeBytes(2, this.arguments_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.method_ != PbN2FBean.N2FBean.N2FMethod.Unknown.getNumber()) {
                    size += CodedOutputStream.computeEnumSize(1, this.method_);
                }

                if (!this.arguments_.isEmpty()) {
                    size += CodedOutputStream.computeBytesSize(2, this.arguments_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof PbN2FBean.N2FBean)) {
                return super.equals(obj);
            } else {
                PbN2FBean.N2FBean other = (PbN2FBean.N2FBean)obj;
                if (this.method_ != other.method_) {
                    return false;
                } else if (!this.getArguments().equals(other.getArguments())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.method_;
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getArguments().hashCode();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static PbN2FBean.N2FBean parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PbN2FBean.N2FBean parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PbN2FBean.N2FBean parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PbN2FBean.N2FBean parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PbN2FBean.N2FBean parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PbN2FBean.N2FBean parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PbN2FBean.N2FBean parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PbN2FBean.N2FBean parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PbN2FBean.N2FBean parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static PbN2FBean.N2FBean parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PbN2FBean.N2FBean parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PbN2FBean.N2FBean parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public PbN2FBean.N2FBean.Builder newBuilderForType() {
            return newBuilder();
        }

        public static PbN2FBean.N2FBean.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static PbN2FBean.N2FBean.Builder newBuilder(PbN2FBean.N2FBean prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public PbN2FBean.N2FBean.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new PbN2FBean.N2FBean.Builder() : (new PbN2FBean.N2FBean.Builder()).mergeFrom(this);
        }

        protected PbN2FBean.N2FBean.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static PbN2FBean.N2FBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PbN2FBean.N2FBean> parser() {
            return PARSER;
        }

        public Parser<PbN2FBean.N2FBean> getParserForType() {
            return PARSER;
        }

        public PbN2FBean.N2FBean getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<PbN2FBean.N2FBean.Builder> implements PbN2FBean.N2FBeanOrBuilder {
            private int method_ = 0;
            private ByteString arguments_;

            public static final Descriptors.Descriptor getDescriptor() {
                return PbN2FBean.internal_static_com_melteza_proto_ble_box_N2FBean_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return PbN2FBean.internal_static_com_melteza_proto_ble_box_N2FBean_fieldAccessorTable.ensureFieldAccessorsInitialized(PbN2FBean.N2FBean.class, PbN2FBean.N2FBean.Builder.class);
            }

            private Builder() {
                this.arguments_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.arguments_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (PbN2FBean.N2FBean.alwaysUseFieldBuilders) {
                }

            }

            public PbN2FBean.N2FBean.Builder clear() {
                super.clear();
                this.method_ = 0;
                this.arguments_ = ByteString.EMPTY;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return PbN2FBean.internal_static_com_melteza_proto_ble_box_N2FBean_descriptor;
            }

            public PbN2FBean.N2FBean getDefaultInstanceForType() {
                return PbN2FBean.N2FBean.getDefaultInstance();
            }

            public PbN2FBean.N2FBean build() {
                PbN2FBean.N2FBean result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public PbN2FBean.N2FBean buildPartial() {
                PbN2FBean.N2FBean result = new PbN2FBean.N2FBean(this);
                result.method_ = this.method_;
                result.arguments_ = this.arguments_;
                this.onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof PbN2FBean.N2FBean) {
                    return this.mergeFrom((PbN2FBean.N2FBean)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public PbN2FBean.N2FBean.Builder mergeFrom(PbN2FBean.N2FBean other) {
                if (other == PbN2FBean.N2FBean.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.method_ != 0) {
                        this.setMethodValue(other.getMethodValue());
                    }

                    if (other.getArguments() != ByteString.EMPTY) {
                        this.setArguments(other.getArguments());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PbN2FBean.N2FBean parsedMessage = null;

                try {
                    parsedMessage = PbN2FBean.N2FBean.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PbN2FBean.N2FBean)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public int getMethodValue() {
                return this.method_;
            }

            public PbN2FBean.N2FBean.Builder setMethodValue(int value) {
                this.method_ = value;
                this.onChanged();
                return this;
            }

            public PbN2FBean.N2FBean.N2FMethod getMethod() {
                PbN2FBean.N2FBean.N2FMethod result = PbN2FBean.N2FBean.N2FMethod.valueOf(this.method_);
                return result == null ? PbN2FBean.N2FBean.N2FMethod.UNRECOGNIZED : result;
            }

            public PbN2FBean.N2FBean.Builder setMethod(PbN2FBean.N2FBean.N2FMethod value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.method_ = value.getNumber();
                    this.onChanged();
                    return this;
                }
            }

            public PbN2FBean.N2FBean.Builder clearMethod() {
                this.method_ = 0;
                this.onChanged();
                return this;
            }

            public ByteString getArguments() {
                return this.arguments_;
            }

            public PbN2FBean.N2FBean.Builder setArguments(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.arguments_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public PbN2FBean.N2FBean.Builder clearArguments() {
                this.arguments_ = PbN2FBean.N2FBean.getDefaultInstance().getArguments();
                this.onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        public static enum N2FMethod implements ProtocolMessageEnum {
            Unknown(0),
            ScanDevList(1),
            NotifyListen(2),
            Disconnected(3),
            UNRECOGNIZED(-1);

            public static final int Unknown_VALUE = 0;
            public static final int ScanDevList_VALUE = 1;
            public static final int NotifyListen_VALUE = 2;
            public static final int Disconnected_VALUE = 3;
            private static final Internal.EnumLiteMap<PbN2FBean.N2FBean.N2FMethod> internalValueMap = new Internal.EnumLiteMap<PbN2FBean.N2FBean.N2FMethod>() {
                public PbN2FBean.N2FBean.N2FMethod findValueByNumber(int number) {
                    return PbN2FBean.N2FBean.N2FMethod.forNumber(number);
                }
            };
            private static final PbN2FBean.N2FBean.N2FMethod[] VALUES = values();
            private final int value;

            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                } else {
                    return this.value;
                }
            }

            @Deprecated
            public static PbN2FBean.N2FBean.N2FMethod valueOf(int value) {
                return forNumber(value);
            }

            public static PbN2FBean.N2FBean.N2FMethod forNumber(int value) {
                switch (value) {
                    case 0:
                        return Unknown;
                    case 1:
                        return ScanDevList;
                    case 2:
                        return NotifyListen;
                    case 3:
                        return Disconnected;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<PbN2FBean.N2FBean.N2FMethod> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
                } else {
                    return getDescriptor().getValues().get(this.ordinal());
                }
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return PbN2FBean.N2FBean.getDescriptor().getEnumTypes().get(0);
            }

            public static PbN2FBean.N2FBean.N2FMethod valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
                }
            }

            private N2FMethod(int value) {
                this.value = value;
            }
        }
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_com_melteza_proto_ble_box_N2FBean_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_melteza_proto_ble_box_N2FBean_fieldAccessorTable;

    static {
        // Serialized form of ble_box/pb_n2f_bean.proto
        String[] descriptorData = new String[]{"\n\u0019ble_box/pb_n2f_bean.proto\u0012\u0019com.yaliang.proto.ble_box\"\u00a9\u0001\n\u0007N2FBean\u0012<\n\u0006method\u0018\u0001 \u0001(\u000e2,.com.yaliang.proto.ble_box.N2FBean.N2FMethod\u0012\u0011\n\targuments\u0018\u0002 \u0001(\f\"M\n\tN2FMethod\u0012\u000b\n\u0007Unknown\u0010\0\u0012\u000f\n\u000bScanDevList\u0010\u0001\u0012\u0010\n\fNotifyListen\u0010\u0002\u0012\u0010\n\fDisconnected\u0010\u0003b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
        internal_static_com_melteza_proto_ble_box_N2FBean_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_com_melteza_proto_ble_box_N2FBean_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_melteza_proto_ble_box_N2FBean_descriptor, new String[]{"Method", "Arguments"});
    }
}
