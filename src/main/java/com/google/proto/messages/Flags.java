/*
 * Holds two optional small-range int32 values as fields 1 and 2 of a protobuf nano message. When
 * parsing, field 1 accepts only 0 or 1 and field 2 accepts only 0 through 3, and other values are
 * silently dropped. Size computation and writing both skip null fields, in field order.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class Flags extends ExtendableMessageNano<Flags> implements Cloneable {

    /**
     * Both fields start as null by Java default and are set only by parsing within this class.
     */
    private java.lang.Integer
            firstFlag,
            secondFlag;

    /**
     * Starts with no unknown fields, and with a cachedSize of -1 that forces the size to be
     * computed on first use.
     */
    public Flags() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final Flags clone() {
        try {
            // A shallow copy suffices because both fields are immutable Integers.
            return super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        // Each present value adds one tag byte plus one varint byte. For example, firstFlag = 1
        // and secondFlag = 3 give 4 bytes beyond the base size.
        int size = super.computeSerializedSize();
        if (this.firstFlag != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(1, this.firstFlag.intValue());
        }
        if (this.secondFlag != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, this.secondFlag.intValue());
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags 8 and 16 are fields 1 and 2 with varint wire type, and 0 means the input is
            // exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    // A value such as 2 is not accepted here and is not stored as unknown data, so
                    // firstFlag keeps its earlier value.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                            this.firstFlag = value;
                            break;
                    }
                    break;
                }
                case 16: {
                    // Only 0 through 3 reach secondFlag. Any other value is ignored.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.secondFlag = value;
                            break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(
            com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.firstFlag != null) {
            output.writeInt32(1, this.firstFlag.intValue());
        }
        if (this.secondFlag != null) {
            output.writeInt32(2, this.secondFlag.intValue());
        }
        // Stored unknown fields are written last.
        super.writeTo(output);
    }
}
