/*
 * Holds three optional fields and converts them to and from protobuf wire format with the nano
 * runtime: an int32 restricted to 0 to 7, a boolean, and an unrestricted int32. Null fields are
 * skipped when sizing and writing. Tags the parser does not recognise are kept by the superclass
 * and written after the known fields.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class f extends ExtendableMessageNano<f> implements Cloneable {
    private Integer a;
    private Boolean b;
    private Integer c;

    public f() {
        super();
        this.b = null;
        this.c = null;
        this.unknownFieldData = null;
        // A cachedSize of -1 marks the serialized size as not yet computed, so the runtime calls
        // computeSerializedSize on first use.
        this.cachedSize = -1;
    }

    @Override
    public final f clone() {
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
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.b);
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
                case 8: {
                    value = input.readInt32();
                    // Values 0 to 7 are stored. An 8 or a negative number is consumed and dropped,
                    // so a keeps its earlier value, or stays null if none came before.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            this.a = value;
                            continue;
                        }
                    }
                    continue;
                }
                case 16: {
                    // Tag 16 is field 2 as a varint, decoded as a boolean.
                    this.b = input.readBool();
                    continue;
                }
                case 24: {
                    // Tag 24 is field 3. Unlike field 1, any int32 is stored here.
                    this.c = input.readInt32();
                    continue;
                }
                default: {
                    // A false return from storeUnknownField, as for an end-group tag, falls
                    // through to the break and stops parsing.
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
            output.writeBool(2, this.b);
        }
        if (this.c != null) {
            output.writeInt32(3, this.c.intValue());
        }
        super.writeTo(output);
    }
}
