/*
 * Wraps a single optional string as field 1 of a protobuf nano message. A null value is omitted
 * from both the size and the output. Parsing keeps the last field-1 value and stores other tags as
 * unknown fields.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class Label extends ExtendableMessageNano<Label> implements Cloneable {

    /**
     * Stays null until parsing sees tag 10.
     */
    private java.lang.String text = null;

    public Label() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final Label clone() {
        try {
            return super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        // For example, text = "ab" gives the base size plus 1 tag byte, 1 length byte and 2 UTF-8
        // bytes.
        int size = super.computeSerializedSize();
        if (this.text != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(1, this.text);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tag 10 is field 1 as a length-delimited value, and 0 means end of input.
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
                case 10: {
                    // A later field-1 entry replaces an earlier one.
                    this.text = input.readString();
                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(
            com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.text != null) {
            output.writeString(1, this.text);
        }
        // Unknown fields are written after the text.
        super.writeTo(output);
    }
}
