/*
 * Groups four optional nested messages (Pair, ItemListMessage, Label and Flags) as fields 1
 * through 4 of a protobuf nano message. Each field is null when absent. clone deep-copies every
 * present sub-message. computeSerializedSize and writeTo cover the same non-null fields in field
 * order, so the size matches the output. mergeFrom fills the fields from the wire and creates a
 * sub-message only when its tag first appears.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class Container extends ExtendableMessageNano<Container> implements Cloneable {

    /**
     * All four fields are message types. Within this class only mergeFrom and clone assign them.
     */
    private Pair header = null;
    private ItemListMessage geoTarget = null;
    private Label caption = null;
    private Flags flags = null;

    /**
     * Starts with no stored unknown fields, and with the cached size at -1 so that it is computed
     * on first use.
     */
    public Container() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final Container clone() {
        Container cloned;
        try {
            // The shallow copy is followed by per-field clones, so the copy owns separate
            // sub-message instances rather than sharing them with the original.
            cloned = super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.AssertionError(e);
        }
        if (this.header != null) {
            cloned.header = this.header.clone();
        }
        if (this.geoTarget != null) {
            cloned.geoTarget = this.geoTarget.clone();
        }
        if (this.caption != null) {
            cloned.caption = this.caption.clone();
        }
        if (this.flags != null) {
            cloned.flags = this.flags.clone();
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        // The size is the base class's size plus, for each present sub-message, its tag, length
        // prefix and body.
        int size = super.computeSerializedSize();
        if (this.header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(1, this.header);
        }
        if (this.geoTarget != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(2, this.geoTarget);
        }
        if (this.caption != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(3, this.caption);
        }
        if (this.flags != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(4, this.flags);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Every field is length-delimited, so tags are (field << 3) | 2: 10, 18, 26 and 34 map
            // to fields 1 through 4, and 0 marks the end of input.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unmatched tags are kept as unknown fields, and a false result stops parsing
                    // with the fields read so far left in place.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // The sub-message is created only when null, so a repeated field 1 merges into
                    // the existing header instead of discarding it.
                    if (this.header == null) {
                        this.header = new Pair();
                    }
                    input.readMessage(this.header);
                    break;
                }
                case 18: {
                    if (this.geoTarget == null) {
                        this.geoTarget = new ItemListMessage();
                    }
                    input.readMessage(this.geoTarget);
                    break;
                }
                case 26: {
                    if (this.caption == null) {
                        this.caption = new Label();
                    }
                    input.readMessage(this.caption);
                    break;
                }
                case 34: {
                    if (this.flags == null) {
                        this.flags = new Flags();
                    }
                    input.readMessage(this.flags);
                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(
            com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // The null checks and field order match computeSerializedSize, which the nested length
        // prefixes rely on.
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (this.geoTarget != null) {
            output.writeMessage(2, this.geoTarget);
        }
        if (this.caption != null) {
            output.writeMessage(3, this.caption);
        }
        if (this.flags != null) {
            output.writeMessage(4, this.flags);
        }
        // Stored unknown fields follow the known ones.
        super.writeTo(output);
    }
}
