/*
 * Holds two optional int32 values and converts them to and from protobuf wire format with the nano
 * runtime. Field 1 is checked against the range 0 to 8 when parsed, while field 2 is stored as
 * read. Null fields are left out of both the size count and the output. Unknown tags are kept by
 * the superclass and written after the known fields.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class bq extends ExtendableMessageNano<bq> implements Cloneable {
    private Integer a;
    private Integer b;

    public bq() {
        super();
        this.b = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final bq clone() {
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
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.b.intValue());
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        int value;
        while (true) {
            tag = input.readTag();
            // readTag returns 0 once the input is exhausted, which ends the loop and returns this.
            if (tag == 0) {
                break;
            }

            switch (tag) {
                case 8: {
                    value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            this.a = value;
                            continue;
                        }
                    }
                    // A field-1 value outside 0 to 8 is consumed from the input but discarded,
                    // leaving a unchanged, or null if no earlier value came.
                    continue;
                }
                case 16: {
                    // Tag 16 is field 2 as a varint. Any int32 is stored, and a repeated
                    // occurrence overwrites the earlier one.
                    this.b = input.readInt32();
                    continue;
                }
                default: {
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
            output.writeInt32(2, this.b.intValue());
        }
        // Unknown fields kept during mergeFrom are written last, after the known fields.
        super.writeTo(output);
    }
}
