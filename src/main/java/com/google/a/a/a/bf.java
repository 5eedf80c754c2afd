/*
 * Holds eight optional int32 values as protobuf nano fields 1 to 8, each read and written as a
 * varint. In mergeFrom the last occurrence of a field wins, except that field 1 also passes a
 * range check, so a rejected value leaves whatever was stored before in place. writeTo and
 * computeSerializedSize both skip null fields and must stay in step. Unknown fields are kept by
 * the base class and written after the known ones.
 */
package com.google.a.a.a;

import java.io.IOException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class bf extends
        ExtendableMessageNano<bf> implements Cloneable {

    /**
     * Field 1; unlike the others it has no explicit initializer, but as an object field it still
     * starts as null.
     */
    private Integer a;

    private Integer b = null;

    private Integer c = null;

    private Integer d = null;

    private Integer e = null;

    private Integer f = null;

    private Integer g = null;

    private Integer h = null;

    public bf() {
        // -1 marks the serialized size as not yet computed.
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public bf clone() {
        try {
            // A shallow copy suffices since every field is an immutable Integer.
            return (bf) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    protected int computeSerializedSize() {
        // computeInt32Size counts one tag byte plus the varint length; for example 300 needs two
        // data bytes, so 3 bytes in all, while a negative value is sign-extended and takes 10 data
        // bytes.
        int cachedSize = super.computeSerializedSize();
        if (this.a != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
        }
        if (this.c != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
        }
        if (this.d != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(4, this.d);
        }
        if (this.e != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
        }
        if (this.f != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(6, this.f);
        }
        if (this.g != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(7, this.g);
        }
        if (this.h != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(8, this.h);
        }
        return cachedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Each tag is the field number shifted left by three with wire type 0 (varint), so 8
            // is field 1 and 64 is field 8.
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
                case 8:
                    {
                        // Only values 0..4 are accepted; others are dropped.
                        int value = input.readInt32();
                        // The varint is consumed even when rejected, so the stream stays aligned
                        // on the next tag; reading 7 here leaves a unchanged.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.a = value;
                                break;
                        }
                        break;
                    }
                case 16:
                    {
                        // Later occurrences of the same field overwrite earlier ones.
                        this.b = input.readInt32();
                        break;
                    }
                case 24:
                    {
                        this.c = input.readInt32();
                        break;
                    }
                case 32:
                    {
                        this.d = input.readInt32();
                        break;
                    }
                case 40:
                    {
                        this.e = input.readInt32();
                        break;
                    }
                case 48:
                    {
                        this.f = input.readInt32();
                        break;
                    }
                case 56:
                    {
                        this.g = input.readInt32();
                        break;
                    }
                case 64:
                    {
                        this.h = input.readInt32();
                        break;
                    }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.a != null) {
            output.writeInt32(1, this.a);
        }
        if (this.b != null) {
            output.writeInt32(2, this.b);
        }
        if (this.c != null) {
            output.writeInt32(3, this.c);
        }
        if (this.d != null) {
            output.writeInt32(4, this.d);
        }
        if (this.e != null) {
            output.writeInt32(5, this.e);
        }
        if (this.f != null) {
            output.writeInt32(6, this.f);
        }
        if (this.g != null) {
            output.writeInt32(7, this.g);
        }
        if (this.h != null) {
            output.writeInt32(8, this.h);
        }
        // Unknown fields kept during parsing are appended after the eight known fields.
        super.writeTo(output);
    }
}
