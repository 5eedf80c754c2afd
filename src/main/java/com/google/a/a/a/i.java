/*
 * Holds seven optional doubles at field numbers 1 to 7 and converts them to and from protobuf wire
 * format through the nano runtime. Each double is encoded as a fixed 64-bit value, so every set
 * field costs a one-byte tag plus eight bytes, and unset (null) fields cost nothing. mergeFrom
 * assigns each field from its tag until the input ends. computeSerializedSize and writeTo walk the
 * same fields in the same order, so the size they report matches what is written.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class i extends
        ExtendableMessageNano<i> implements Cloneable {
    /**
     * Only null marks a field as absent; a stored 0.0 is still sized and written.
     */
    private Double a = null;
    private Double b = null;
    private Double c = null;
    private Double d = null;
    private Double e = null;
    private Double f = null;
    private Double g = null;

    public i() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public i clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            // Unreachable since the class implements Cloneable; the shallow copy is enough because
            // Double values are immutable.
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        // Example: with only a, b and c set, this adds 3 × 9 = 27 bytes to whatever extensions and
        // unknown fields need.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeDoubleSize(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeDoubleSize(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeDoubleSize(3, this.c);
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeDoubleSize(4, this.d);
        }
        if (this.e != null) {
            size += CodedOutputByteBufferNano.computeDoubleSize(5, this.e);
        }
        if (this.f != null) {
            size += CodedOutputByteBufferNano.computeDoubleSize(6, this.f);
        }
        if (this.g != null) {
            size += CodedOutputByteBufferNano.computeDoubleSize(7, this.g);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
            case 0:
                return this;
            // Tag 9 is field 1 with the 64-bit wire type (1 << 3 | 1). Tags 17 through 57 follow
            // the same rule for fields 2 to 7, rising in steps of 8.
            case 9: {
                // A later occurrence of the same field overwrites the earlier value rather than
                // accumulating.
                this.a = input.readDouble();
                break;
            }
            case 17: {
                this.b = input.readDouble();
                break;
            }
            case 25: {
                this.c = input.readDouble();
                break;
            }
            case 33: {
                this.d = input.readDouble();
                break;
            }
            case 41: {
                this.e = input.readDouble();
                break;
            }
            case 49: {
                this.f = input.readDouble();
                break;
            }
            case 57: {
                this.g = input.readDouble();
                break;
            }
            default: {
                // Other tags are kept as unknown fields; a false return, as for an end-group tag,
                // stops parsing.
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
            output.writeDouble(1, this.a);
        }
        if (this.b != null) {
            output.writeDouble(2, this.b);
        }
        if (this.c != null) {
            output.writeDouble(3, this.c);
        }
        if (this.d != null) {
            output.writeDouble(4, this.d);
        }
        if (this.e != null) {
            output.writeDouble(5, this.e);
        }
        if (this.f != null) {
            output.writeDouble(6, this.f);
        }
        if (this.g != null) {
            output.writeDouble(7, this.g);
        }
        // Base-class data is written last, after all seven known fields.
        super.writeTo(output);
    }
}
