/*
 * Holds one optional int64 at field 1 and converts it to and from protobuf wire format through the
 * nano runtime. mergeFrom reads it from tag 8, and computeSerializedSize and writeTo handle it
 * only when it is non-null, with base-class data after it.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class m extends
        ExtendableMessageNano<m> implements Cloneable {
    /**
     * Encoded as a varint: 300 takes two bytes after the one-byte tag, and any negative value
     * takes ten.
     */
    private Long a = null;

    public m() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public m clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.a);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return this;
            case 8: {
                // A later occurrence of field 1 replaces the earlier value.
                this.a = input.readInt64();
                break;
            }
            default: {
                // A false return, as for an end-group tag, stops parsing; other unknown tags are
                // kept.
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
            output.writeInt64(1, this.a);
        }
        super.writeTo(output);
    }
}
