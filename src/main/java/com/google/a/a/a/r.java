package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class r
    extends ExtendableMessageNano<r> implements Cloneable {

    private Integer a;
    private Long b = null;
    private Long c = null;
    private Long d = null;

    @Override
    public final r clone() {
        r cloned;
        try {
            cloned = (r) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.c);
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.d);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                case 8: {
                    int rawValue = input.readInt32();
                    switch (rawValue) {
                        case 0:
                        case 1: {
                            this.a = rawValue;
                            continue;
                        }
                    }

                    continue;
                }
                case 16: {
                    this.b = input.readInt64();
                    continue;
                }
                case 24: {
                    this.c = input.readInt64();
                    continue;
                }
                case 32: {
                    this.d = input.readInt64();
                    continue;
                }
            }
            if (!super.storeUnknownField(input, tag)) {
                return this;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano emitter) throws java.io.IOException {
        if (this.a != null) {
            emitter.writeInt32(1, this.a);
        }
        if (this.b != null) {
            emitter.writeInt64(2, this.b);
        }
        if (this.c != null) {
            emitter.writeInt64(3, this.c);
        }
        if (this.d != null) {
            emitter.writeInt64(4, this.d);
        }
        super.writeTo(emitter);
    }

    public r() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
