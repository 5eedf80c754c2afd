/*
 * Holds an int32 at field 1, kept on parse only for 0, 1 or 2, and a bi sub-message at field 2,
 * and converts them to and from protobuf wire format through the nano runtime. A static method
 * supplies a shared zero-length l array, which k uses as the initial value of its repeated field.
 * clone copies the sub-message so copies do not share it. computeSerializedSize and writeTo cover
 * the same non-null fields in field order.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public final class l extends
        ExtendableMessageNano<l> implements Cloneable {
    private Integer b = null;
    private bi c = null;

    public l() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * Created once under the runtime's lazy-init lock and published through volatile, so all
     * callers get the same empty array.
     */
    private static volatile l[] a;

    /**
     * The unlocked check avoids the lock once the array exists, and the locked recheck keeps
     * racing first callers from creating two arrays.
     */
    public static l[] a() {
        if (a == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (a == null) {
                    a = new l[0];
                }
            }
        }
        return a;
    }

    @Override
    public l clone() {
        l copy;
        try {
            copy = super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // b is an immutable Integer and stays shared; only the sub-message needs its own copy.
        if (this.c != null) {
            copy.c = this.c.clone();
        }
        return copy;
    }

    @Override
    protected int computeSerializedSize() {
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
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return this;
            case 8: {
                // Tag 8 is field 1 as a varint. A value such as 3 is consumed and discarded,
                // keeping any earlier b.
                int value = input.readInt32();
                // only the known enum values 0..2 are kept
                switch (value) {
                case 0:
                case 1:
                case 2:
                    this.b = value;
                    break;
                }
                break;
            }
            // Tag 18 is field 2, length-delimited (2 << 3 | 2); repeated occurrences merge into
            // one bi instance.
            case 18: {
                if (this.c == null) {
                    this.c = new bi();
                }
                input.readMessage(this.c);
                break;
            }
            default: {
                // Unknown tags are kept by the base class; a false return, as for an end-group
                // tag, ends parsing.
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
        if (this.b != null) {
            output.writeInt32(1, this.b);
        }
        if (this.c != null) {
            output.writeMessage(2, this.c);
        }
        // Base-class data is written after both known fields.
        super.writeTo(output);
    }
}
