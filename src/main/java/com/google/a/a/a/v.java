/*
 * Carries an optional enum-like int limited to 0 to 3 (field 1), nested w and x messages (fields 2
 * and 3) and an optional string (field 4) for the nano protobuf runtime. mergeFrom builds each
 * nested message on first sight and merges later records into it, computeSerializedSize and
 * writeTo must list the same fields in the same order, and clone deep-copies both nested messages.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class v
    extends ExtendableMessageNano<v> implements Cloneable {

    private Integer a;
    private w b = null;
    private x c = null;
    private String d = null;

    @Override
    public final v clone() {
        v cloned;
        try {
            cloned = (v) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // Both nested messages are cloned separately because super.clone copies only their
        // references; the string needs no copy as it is immutable.
        if (this.b != null) {
            cloned.b = this.b.clone();
        }
        if (this.c != null) {
            cloned.c = this.c.clone();
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.c);
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                case 8: {
                    // Only 0 to 3 are stored; any other value is read and dropped, leaving a
                    // unchanged.
                    int rawValue = input.readInt32();
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: {
                            this.a = rawValue;
                            continue;
                        }
                    }

                    continue;
                }
                // Tags 18, 26 and 34 are fields 2, 3 and 4 with length-delimited wire type (field
                // << 3 | 2).
                case 18: {
                    if (this.b == null) {
                        this.b = new w();
                    }
                    input.readMessage(this.b);
                    continue;
                }
                case 26: {
                    if (this.c == null) {
                        this.c = new x();
                    }
                    input.readMessage(this.c);
                    continue;
                }
                case 34: {
                    this.d = input.readString();
                    continue;
                }
            }
            // Unmatched tags are stored as unknown data for writeTo to emit again; false ends
            // parsing early.
            if (!super.storeUnknownField(input, tag)) {
                return this;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano emitter) throws java.io.IOException {
        if (this.a != null) {
            emitter.writeInt32(1, this.a);
        }
        if (this.b != null) {
            emitter.writeMessage(2, this.b);
        }
        if (this.c != null) {
            emitter.writeMessage(3, this.c);
        }
        if (this.d != null) {
            emitter.writeString(4, this.d);
        }
        super.writeTo(emitter);
    }

    /**
     * cachedSize -1 marks the size as not yet computed.
     */
    public v() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
