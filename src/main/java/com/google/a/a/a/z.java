/*
 * Holds a protobuf nano message with two optional string fields, numbered 1 and 2, each left out
 * of the encoding while null. mergeFrom sets them from tags 10 and 18, computeSerializedSize and
 * writeTo handle them in field order, and a static helper hands out one shared empty array for
 * callers that keep lists of this message.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public final class z extends ExtendableMessageNano<z> implements Cloneable {
    /**
     * Volatile so a thread that sees the array non-null also sees it fully constructed.
     */
    private static volatile z[] a;
    private String b = null;
    private String c = null;

    // Shared empty array, created lazily.
    public static z[] a() {
        // Double-checked locking takes the lock only until the array exists; the second check
        // stops two threads from each creating one.
        if (a == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (a == null) {
                    a = new z[0];
                }
            }
        }
        return a;
    }

    public z() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final z clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.b != null) {
            // A string costs a tag byte, a varint of its UTF-8 length, then the bytes; "abc" in
            // field 1 takes 1 + 1 + 3 = 5.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.b);
        }
        return this.c != null ? size + CodedOutputByteBufferNano.computeStringSize(2, this.c) : size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.b = input.readString();
                    break;
                case 18:
                    this.c = input.readString();
                    break;
                default:
                    // Unknown tags are kept for re-serialization; a false return ends parsing.
                    if (super.storeUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.b != null) {
            output.writeString(1, this.b);
        }
        if (this.c != null) {
            output.writeString(2, this.c);
        }
        super.writeTo(output);
    }
}
