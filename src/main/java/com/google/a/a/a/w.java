/*
 * Holds a protobuf nano message with three optional int32 fields, numbered 1 to 3, where null
 * means the field is absent. mergeFrom fills the fields from encoded input, computeSerializedSize
 * predicts the encoded byte count, and writeTo emits the present fields in field-number order,
 * followed by the extensions and unknown fields kept by the base class. Field 3 only ever takes 0,
 * 1 or 2.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class w extends ExtendableMessageNano<w> implements Cloneable {
    private Integer a;
    private Integer c;
    private Integer b;

    public w() {
        this.a = null;
        this.b = null;
        this.c = null;
        this.unknownFieldData = null;
        // -1 marks the size as not yet computed, so the base class computes it on first request.
        this.cachedSize = -1;
    }

    @Override
    public final w clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this is not expected; the copy is shallow, but
            // the Integer fields are immutable.
            throw new AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int i;
        int computeSerializedSize = super.computeSerializedSize();
        if (this.a != null) {
            i = this.a;
            // Each present field costs a one-byte tag plus its varint: 5 takes 2 bytes, while -1
            // is sign-extended to 10 varint bytes, giving 11.
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, i);
        }
        if (this.b != null) {
            i = this.b;
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, i);
        }
        return this.c != null ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(3, this.c.intValue()) : computeSerializedSize;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 with varint wire type (1 << 3 | 0); 16 and 24 are fields 2 and
                // 3 in the same way.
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
                        // An out-of-range value leaves any earlier value of field 3 in place
                        // rather than clearing it.
                        default:
                            break;
                    }
                    break;
                default:
                    // Unrecognised tags are stored so they survive re-serialization; a false
                    // return ends parsing and returns the message as read so far.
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
            output.writeInt32(3, this.c.intValue());
        }
        super.writeTo(output);
    }
}
