/*
 * Wraps one optional nested bi message as field 1, reading it with mergeFrom, sizing and writing
 * it with computeSerializedSize and writeTo, and deep-copying it in clone.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class o
    extends ExtendableMessageNano<o> implements Cloneable {

    private bi a = null;

    @Override
    public final o clone() {
        o cloned;
        try {
            cloned = (o) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (this.a != null) {
            cloned.a = this.a.clone();
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.a);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                case 10: {
                    // Tag 10 is field 1 with length-delimited wire type (1 << 3 | 2); an existing
                    // bi is reused so a repeated record merges into it.
                    if (this.a == null) {
                        this.a = new bi();
                    }
                    input.readMessage(this.a);
                    continue;
                }
            }
            // Other tags go to the inherited unknown-field store; a false result stops parsing and
            // returns what was read so far.
            if (!super.storeUnknownField(input, tag)) {
                return this;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano emitter) throws java.io.IOException {
        // The known field goes first and inherited unknown or extension data after it, matching
        // the size computed above.
        if (this.a != null) {
            emitter.writeMessage(1, this.a);
        }
        super.writeTo(emitter);
    }

    public o() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
