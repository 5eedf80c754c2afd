/*
 * Holds seven optional values, fields 1 to 7: an int32, a float, two booleans and three int64s. It
 * converts them to and from protobuf wire format with the nano runtime. Only field 1 is
 * range-checked on parse; the others take whatever the input carries, and a later entry for a
 * field overwrites an earlier one. Both the size count and writeTo skip null fields and visit the
 * fields in the same order.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class e extends ExtendableMessageNano<e> implements Cloneable {
    private Integer a;
    private Float b;
    private Boolean c;
    private Boolean d;
    private Long e;
    private Long f;
    private Long g;

    public e() {
        super();
        this.b = null;
        this.c = null;
        this.d = null;
        this.e = null;
        this.f = null;
        this.g = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final e clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            // An int32 is written as a varint. A value of 3 costs 2 bytes here, one tag byte and
            // one value byte, while a negative value is sign-extended to a 10-byte varint, 11
            // bytes in all.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            // A float is a fixed 4 bytes after its one-byte tag, 5 bytes in all, whatever its
            // value.
            size += CodedOutputByteBufferNano.computeFloatSize(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.c);
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(4, this.d);
        }
        if (this.e != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, this.e);
        }
        if (this.f != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, this.f);
        }
        if (this.g != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.g.longValue());
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        int value;
        while (true) {
            tag = input.readTag();
            if (tag == 0) {
                break;
            }

            switch (tag) {
                case 8: {
                    value = input.readInt32();
                    // Field 1 accepts only 0 to 4. Other values are read and dropped, leaving a
                    // unchanged.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
                            this.a = value;
                            continue;
                        }
                    }
                    continue;
                }
                // Tag 21 is field 2 with wire type 5 (2 << 3 | 5), a fixed 32-bit value, so it is
                // read with readFloat rather than as a varint.
                case 21: {
                    this.b = input.readFloat();
                    continue;
                }
                case 24: {
                    // readBool reads a varint and yields true for any non-zero value.
                    this.c = input.readBool();
                    continue;
                }
                case 32: {
                    this.d = input.readBool();
                    continue;
                }
                case 40: {
                    this.e = input.readInt64();
                    continue;
                }
                case 48: {
                    this.f = input.readInt64();
                    continue;
                }
                case 56: {
                    this.g = input.readInt64();
                    continue;
                }
                default: {
                    // Unrecognised tags are kept by the superclass. A false return, as for an
                    // end-group tag, reaches the break and ends the parse.
                    if (super.storeUnknownField(input, tag)) {
                        continue;
                    }
                }
            }
            break;
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.a != null) {
            output.writeInt32(1, this.a);
        }
        if (this.b != null) {
            output.writeFloat(2, this.b);
        }
        if (this.c != null) {
            output.writeBool(3, this.c);
        }
        if (this.d != null) {
            output.writeBool(4, this.d);
        }
        if (this.e != null) {
            output.writeInt64(5, this.e);
        }
        if (this.f != null) {
            output.writeInt64(6, this.f);
        }
        if (this.g != null) {
            output.writeInt64(7, this.g);
        }
        // Unknown fields are written last, after the seven known fields.
        super.writeTo(output);
    }
}
