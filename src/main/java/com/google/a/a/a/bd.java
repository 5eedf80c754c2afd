/*
 * Carries three optional float values as protobuf nano fields 1 to 3, read from and written to the
 * wire as fixed 4-byte values. A null field is absent and is skipped by both computeSerializedSize
 * and writeTo, while unknown fields seen by mergeFrom are kept by the base class and written back
 * after the known ones.
 */
package com.google.a.a.a;

import java.io.IOException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class bd extends
        ExtendableMessageNano<bd> implements Cloneable {

    private Float a = null;

    private Float b = null;

    private Float c = null;

    public bd() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public bd clone() {
        try {
            // A shallow copy is enough here because the fields hold only immutable Float values
            // and there are no arrays or sub-messages.
            return (bd) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    protected int computeSerializedSize() {
        // Each present float adds one tag byte plus 4 data bytes, so with all three set the total
        // is 15 bytes on top of any unknown fields.
        int cachedSize = super.computeSerializedSize();
        if (this.a != null) {
            cachedSize += CodedOutputByteBufferNano.computeFloatSize(1, this.a);
        }
        if (this.b != null) {
            cachedSize += CodedOutputByteBufferNano.computeFloatSize(2, this.b);
        }
        if (this.c != null) {
            cachedSize += CodedOutputByteBufferNano.computeFloatSize(3, this.c);
        }
        return cachedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Tag 13 is field 1 with wire type 5 (fixed32), and likewise 21 and 29 are fields 2
            // and 3; a repeated tag overwrites the earlier value.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                case 13:
                    {
                        this.a = input.readFloat();
                        break;
                    }
                case 21:
                    {
                        this.b = input.readFloat();
                        break;
                    }
                case 29:
                    {
                        this.c = input.readFloat();
                        break;
                    }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.a != null) {
            output.writeFloat(1, this.a);
        }
        if (this.b != null) {
            output.writeFloat(2, this.b);
        }
        if (this.c != null) {
            output.writeFloat(3, this.c);
        }
        super.writeTo(output);
    }
}
