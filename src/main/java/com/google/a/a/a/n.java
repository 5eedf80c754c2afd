/*
 * Carries an optional enum-like int (field 1) and an optional nested bi message (field 2) through
 * the nano protobuf runtime. mergeFrom reads them, computeSerializedSize and writeTo must handle
 * the same fields alike so the length matches the bytes, and clone deep-copies the nested bi.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public final class n
    extends ExtendableMessageNano<n> implements Cloneable {

    private static volatile n[] a;

    /**
     * Returns one shared zero-length array built on first call; the second null check under the
     * lock stops racing threads from each assigning one, and volatile publishes it.
     */
    public static n[] a() {
        if (a == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (a == null) {
                    a = new n[0];
                }
            }
        }
        return a;
    }

    private Integer b;
    private bi c = null;

    @Override
    public final n clone() {
        n cloned;
        try {
            cloned = (n) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // super.clone copies only the reference, so without this the copy and the original would
        // share one bi.
        if (this.c != null) {
            cloned.c = this.c.clone();
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.c);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        // readTag yields 0 at end of input; tag 8 is field 1 varint (1 << 3 | 0), tag 18 is field
        // 2 length-delimited (2 << 3 | 2).
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                case 8: {
                    int rawValue = input.readInt32();
                    // values outside the known enum range are ignored
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2: {
                            this.b = rawValue;
                            continue;
                        }
                    }

                    // Reading 5, for example, leaves b as it was, and continue skips
                    // storeUnknownField, so the 5 is not kept.
                    continue;
                }
                case 18: {
                    // A later field-2 record merges into the existing bi instead of replacing it.
                    if (this.c == null) {
                        this.c = new bi();
                    }
                    input.readMessage(this.c);
                    continue;
                }
            }
            if (!super.storeUnknownField(input, tag)) {
                return this;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano emitter) throws java.io.IOException {
        if (this.b != null) {
            emitter.writeInt32(1, this.b);
        }
        if (this.c != null) {
            emitter.writeMessage(2, this.c);
        }
        super.writeTo(emitter);
    }

    public n() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
