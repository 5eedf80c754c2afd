/*
 * Carries an optional string (field 1) and an optional 64-bit int (field 2) for the nano protobuf
 * runtime; both types are immutable, so the shallow copy in clone is enough.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class s
    extends ExtendableMessageNano<s> implements Cloneable {

    private String a = null;
    private Long b = null;

    @Override
    public final s clone() {
        s cloned;
        try {
            cloned = (s) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // The string costs tag, length prefix and UTF-8 bytes, the long tag plus varint; this
        // total must match what writeTo emits.
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.b);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                // Tag 10 is field 1 length-delimited, tag 16 is field 2 varint; a later record
                // overwrites an earlier one.
                case 10: {
                    this.a = input.readString();
                    continue;
                }
                case 16: {
                    this.b = input.readInt64();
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
            emitter.writeString(1, this.a);
        }
        if (this.b != null) {
            emitter.writeInt64(2, this.b);
        }
        super.writeTo(emitter);
    }

    /**
     * cachedSize -1 marks the size as not yet computed, and no unknown data is held until
     * mergeFrom stores some.
     */
    public s() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
