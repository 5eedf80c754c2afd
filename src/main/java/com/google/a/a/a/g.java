/*
 * Holds two optional int32 values and converts them to and from the protobuf wire format through
 * the nano runtime. On parse, field 1 keeps only 0, 1 or 2, while field 2 takes any value.
 * mergeFrom reads tags until the input ends. computeSerializedSize and writeTo visit the same
 * non-null fields in the same order, so the computed size matches the bytes written. The base
 * class carries extensions and unknown fields.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class g extends
        ExtendableMessageNano<g> implements Cloneable {
    /**
     * A null field counts as unset: it adds nothing to the size and writeTo emits nothing for it.
     */
    private Integer a = null;
    private Integer b = null;

    public g() {
        this.unknownFieldData = null;
        // -1 marks the cached size as not yet computed, so the runtime computes it on first
        // request.
        this.cachedSize = -1;
    }

    @Override
    public g clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable; a shallow copy is enough since
            // both fields hold immutable Integers.
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            // A negative int32 is encoded as a ten-byte varint, so b = -1 adds 1 tag byte + 10 =
            // 11 bytes.
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return this;
            // Tag 8 is field 1 with the varint wire type (1 << 3 | 0). A value outside 0..2 is
            // read and dropped, and any earlier value stays in place.
            case 8: {
                int value = input.readInt32();
                // only the known enum values 0..2 are kept
                switch (value) {
                case 0:
                case 1:
                case 2:
                    this.a = value;
                    break;
                }
                break;
            }
            case 16: {
                this.b = input.readInt32();
                break;
            }
            default: {
                if (!super.storeUnknownField(input, tag)) {
                    return this;
                }
                break;
            }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.a != null) {
            output.writeInt32(1, this.a);
        }
        if (this.b != null) {
            output.writeInt32(2, this.b);
        }
        // Extensions and unknown fields kept from parsing are written after the known fields.
        super.writeTo(output);
    }
}
