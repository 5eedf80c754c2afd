/*
 * Carries an optional enum-like int limited to 0 to 3 (field 1), an optional nested i message
 * (field 2) and an optional 64-bit int (field 3). mergeFrom fills them, computeSerializedSize and
 * writeTo must mirror each other, and clone deep-copies the nested i.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class u
    extends ExtendableMessageNano<u> implements Cloneable {

    private Integer a;
    private i b = null;
    private Long c = null;

    @Override
    public final u clone() {
        u cloned;
        try {
            cloned = (u) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // Without this the copy would share the nested i with the original, so changes through one
        // would show in the other.
        if (this.b != null) {
            cloned.b = this.b.clone();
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
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.c);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                case 8: {
                    // Tag 8 is field 1 varint; only 0 to 3 are stored, so reading 4 leaves a as it
                    // was and the 4 is neither kept nor stored as unknown.
                    int rawValue = input.readInt32();
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: {
                            this.a = rawValue;
                            continue;
                        }
                    }

                    continue;
                }
                case 18: {
                    // Tag 18 is field 2 length-delimited; reusing an existing i merges a repeated
                    // record into it.
                    if (this.b == null) {
                        this.b = new i();
                    }
                    input.readMessage(this.b);
                    continue;
                }
                case 24: {
                    // Tag 24 is field 3 varint; the last record read wins.
                    this.c = input.readInt64();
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
            emitter.writeMessage(2, this.b);
        }
        if (this.c != null) {
            emitter.writeInt64(3, this.c);
        }
        // Unknown and extension data kept by the superclass go after the known fields.
        super.writeTo(emitter);
    }

    public u() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
