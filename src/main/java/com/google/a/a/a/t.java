/*
 * Carries an optional int (field 1) and an optional string (field 2) through the nano protobuf
 * runtime, with mergeFrom, computeSerializedSize and writeTo handling the same fields in the same
 * order.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class t
    extends ExtendableMessageNano<t> implements Cloneable {

    private Integer a = null;
    private String b = null;

    @Override
    public final t clone() {
        t cloned;
        try {
            cloned = (t) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // A negative int32 is sign-extended and takes ten bytes as a varint, so negative values
        // cost more than small positive ones.
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                // Tag 8 is field 1 varint; any int is stored, with no range check.
                case 8: {
                    this.a = input.readInt32();
                    continue;
                }
                // Tag 18 is field 2 length-delimited; a repeated record replaces the earlier
                // string.
                case 18: {
                    this.b = input.readString();
                    continue;
                }
            }
            // An unmatched tag is kept as unknown data; a false result ends parsing and returns
            // this.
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
            emitter.writeString(2, this.b);
        }
        super.writeTo(emitter);
    }

    public t() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
