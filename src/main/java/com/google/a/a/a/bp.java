/*
 * Holds up to three optional int32 values as fields 1 to 3 and converts them to and from protobuf
 * wire format through the nano runtime. A null field means unset. computeSerializedSize and
 * writeTo both skip null fields, with the same checks in the same order, so the computed byte
 * count matches what writeTo emits. mergeFrom stores each field only when its value falls within a
 * fixed range. It hands unrecognised tags to the superclass, which keeps them so writeTo can emit
 * them again.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class bp extends ExtendableMessageNano<bp> implements Cloneable {
    private Integer a;
    private Integer b;
    private Integer c;

    public bp() {
        super();
        this.unknownFieldData = null;
        // A cachedSize of -1 tells the runtime that the serialized size has not been computed yet,
        // so the first getSerializedSize call runs computeSerializedSize.
        this.cachedSize = -1;
    }

    @Override
    public final bp clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exception) {
            // The class implements Cloneable, so super.clone cannot fail here; the catch exists
            // only to satisfy the checked exception.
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
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.c.intValue());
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
                // Tag 8 is field 1 with wire type 0 (1 << 3 | 0, a varint). Only values 0 to 8 are
                // stored; any other number is read and dropped, so an incoming 9 leaves a as it
                // was.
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
                    continue;
                }
                case 16: {
                    value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
                            this.b = value;
                            continue;
                        }
                    }
                    continue;
                }
                case 24: {
                    value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
                            this.c = value;
                            continue;
                        }
                    }
                    continue;
                }
                default: {
                    // storeUnknownField returns false on an end-group tag, which falls through to
                    // the break below and ends the parse.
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
            output.writeInt32(2, this.b);
        }
        if (this.c != null) {
            output.writeInt32(3, this.c.intValue());
        }
        super.writeTo(output);
    }
}
