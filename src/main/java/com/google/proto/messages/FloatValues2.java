/*
 * Serializes seven optional floats as fields 1 through 7 using protobuf nano fixed-width encoding.
 * A null field means the value is absent. computeSerializedSize and writeTo check the same fields
 * in the same order, so the reported size matches the bytes written. mergeFrom reads each float by
 * its fixed32 tag and leaves any other tag to the base class.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

/**
 * A message holding seven optional float fields.
 */
public final class FloatValues2 extends ExtendableMessageNano<FloatValues2> implements
        Cloneable {

    /**
     * Fields 1 through 7 in declaration order. Any float, including NaN or infinity, is accepted
     * as parsed.
     */
    private java.lang.Float
            valueOne = null,
            valueTwo = null,
            valueThree = null,
            valueFour = null,
            valueFive = null,
            valueSix = null,
            valueSeven = null;

    /**
     * Begins with no unknown fields, and with cachedSize at -1 so the first size request computes
     * it.
     */
    public FloatValues2() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final FloatValues2 clone() {
        try {
            // Float objects are immutable, so the shallow copy can share them with the original.
            return super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        // Starts from the base class's size, which accounts for stored unknown fields.
        int size = super.computeSerializedSize();
        if (valueOne != null) {
            // A float is always fixed width: one tag byte plus 4 bytes. With all seven present the
            // total is 7 × 5 = 35 bytes beyond the base size, whatever the values.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFloatSize(1, valueOne.floatValue());
        }
        if (valueTwo != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFloatSize(2, valueTwo.floatValue());
        }
        if (valueThree != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFloatSize(3, valueThree.floatValue());
        }
        if (valueFour != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFloatSize(4, valueFour.floatValue());
        }
        if (valueFive != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFloatSize(5, valueFive.floatValue());
        }
        if (valueSix != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFloatSize(6, valueSix.floatValue());
        }
        if (valueSeven != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFloatSize(7, valueSeven.floatValue());
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Float fields use wire type 5, so tags are (field << 3) | 5: 13 for field 1, and so
            // on in steps of 8 up to 61 for field 7.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown tags are kept for re-emission, and a false result stops the merge
                    // with the fields read so far intact.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 13: {
                    // When a field repeats, the last value read wins. The same holds for the other
                    // six.
                    this.valueOne = input.readFloat();
                    break;
                }
                case 21: {
                    this.valueTwo = input.readFloat();
                    break;
                }
                case 29: {
                    this.valueThree = input.readFloat();
                    break;
                }
                case 37: {
                    this.valueFour = input.readFloat();
                    break;
                }
                case 45: {
                    this.valueFive = input.readFloat();
                    break;
                }
                case 53: {
                    this.valueSix = input.readFloat();
                    break;
                }
                case 61: {
                    this.valueSeven = input.readFloat();
                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(
            com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Floats are written in field order, under the same null checks as computeSerializedSize.
        if (valueOne != null) {
            output.writeFloat(1, valueOne.floatValue());
        }
        if (valueTwo != null) {
            output.writeFloat(2, valueTwo.floatValue());
        }
        if (valueThree != null) {
            output.writeFloat(3, valueThree.floatValue());
        }
        if (valueFour != null) {
            output.writeFloat(4, valueFour.floatValue());
        }
        if (valueFive != null) {
            output.writeFloat(5, valueFive.floatValue());
        }
        if (valueSix != null) {
            output.writeFloat(6, valueSix.floatValue());
        }
        if (valueSeven != null) {
            output.writeFloat(7, valueSeven.floatValue());
        }
        // Unknown fields follow the known floats.
        super.writeTo(output);
    }
}
