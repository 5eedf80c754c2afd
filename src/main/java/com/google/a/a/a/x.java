/*
 * Holds a protobuf nano message with four optional int32 fields, numbered 1 to 4, where a null
 * field is treated as absent and is neither counted nor written. mergeFrom reads tags until the
 * input ends and assigns each field from its varint, computeSerializedSize sums the bytes for the
 * present fields, and writeTo emits them in field-number order before the base class writes
 * extensions and preserved unknown fields. Only field 3 is range-checked, to the values 0 to 2;
 * field 4 takes any int32.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class x extends ExtendableMessageNano<x> implements Cloneable {
    private Integer a = null;
    private Integer d = null;
    private Integer c;
    private Integer b = null;

    public x() {
        this.unknownFieldData = null;
        // A cached size of -1 forces the base class to compute the size before it is first used.
        this.cachedSize = -1;
    }

    @Override
    public final x clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this should not occur; sharing the immutable
            // Integer fields with the copy is harmless.
            throw new AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int i;
        int computeSerializedSize = super.computeSerializedSize();
        if (this.a != null) {
            i = this.a;
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, i);
        }
        if (this.b != null) {
            i = this.b;
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, i);
        }
        if (this.c != null) {
            i = this.c;
            // For example, field 3 holding 2 adds one tag byte and one value byte, so 2 bytes.
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(3, i);
        }
        return this.d != null ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(4, this.d.intValue()) : computeSerializedSize;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags are field number shifted left three bits plus wire type 0, so 8, 16, 24 and
                // 32 map to fields 1 through 4.
                case 8:
                    this.a = Integer.valueOf(input.readInt32());
                    break;
                case 16:
                    this.b = Integer.valueOf(input.readInt32());
                    break;
                case 24:
                    int value = input.readInt32();
                    // Only the known enum values are kept; anything else is dropped.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            this.c = Integer.valueOf(value);
                            break;
                        // Values outside 0 to 2 are discarded and any value already held for field
                        // 3 is kept.
                        default:
                            break;
                    }
                    break;
                case 32:
                    // Unlike field 3, any int32 is accepted here, including negatives.
                    this.d = Integer.valueOf(input.readInt32());
                    break;
                default:
                    // Unrecognised tags are kept for re-serialization; if the base class declines
                    // one, parsing stops and the message is returned as read so far.
                    if (super.storeUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        int i;
        if (this.a != null) {
            i = this.a;
            output.writeInt32(1, i);
        }
        if (this.b != null) {
            i = this.b;
            output.writeInt32(2, i);
        }
        if (this.c != null) {
            i = this.c;
            output.writeInt32(3, i);
        }
        if (this.d != null) {
            i = this.d;
            output.writeInt32(4, i);
        }
        super.writeTo(output);
    }
}
