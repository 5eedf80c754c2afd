/*
 * Combines two optional nested messages, a PairEnumMessage as field 1 and a TripleEnumMessage as
 * field 2, into one protobuf nano message. clone deep-copies each present sub-message. mergeFrom
 * creates each sub-message on first sight and merges repeats into it. Size computation and writing
 * skip null fields in field order, so the two agree.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class Pair extends ExtendableMessageNano<Pair> implements Cloneable {

    /**
     * Both fields are null when absent and are filled only by mergeFrom or clone in this class.
     */
    private PairEnumMessage leading = null;
    private TripleEnumMessage trailing = null;

    /**
     * Starts with no unknown fields, and with the cached size at -1 so that it is computed on
     * demand.
     */
    public Pair() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final Pair clone() {
        Pair cloned;
        try {
            // After the shallow copy, each present sub-message is replaced with its own clone, so
            // the two objects do not share mutable parts.
            cloned = super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.AssertionError(e);
        }
        if (this.leading != null) {
            cloned.leading = this.leading.clone();
        }
        if (this.trailing != null) {
            cloned.trailing = this.trailing.clone();
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        // Each present sub-message adds its tag, a length prefix and its own serialized size.
        int size = super.computeSerializedSize();
        if (this.leading != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(1, this.leading);
        }
        if (this.trailing != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(2, this.trailing);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 10 and 18 are fields 1 and 2 with length-delimited wire type.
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
                    // The existing instance is reused, so a repeated field 1 merges into it
                    // instead of replacing it.
                    if (this.leading == null) {
                        this.leading = new PairEnumMessage();
                    }
                    input.readMessage(this.leading);
                    break;
                }
                case 18: {
                    if (this.trailing == null) {
                        this.trailing = new TripleEnumMessage();
                    }
                    input.readMessage(this.trailing);
                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(
            com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // The write order and null checks match computeSerializedSize.
        if (this.leading != null) {
            output.writeMessage(1, this.leading);
        }
        if (this.trailing != null) {
            output.writeMessage(2, this.trailing);
        }
        // Stored unknown fields are emitted last.
        super.writeTo(output);
    }
}
