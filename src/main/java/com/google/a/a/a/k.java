/*
 * Holds a singular bi sub-message at field 2 and a repeated l sub-message at field 3, and converts
 * them to and from protobuf wire format through the nano runtime. A tag for field 1 is not handled
 * by name and falls to the unknown-field path. A static method hands out one shared zero-length k
 * array, which j uses as the initial value of its repeated k field. Parsing merges into the
 * existing bi instance and appends l entries, and clone deep-copies both. computeSerializedSize
 * and writeTo cover the same non-null values in field order.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class k extends
        ExtendableMessageNano<k> implements Cloneable {
    private bi b = null;
    /**
     * Starts as l's shared empty array, so an unset list has length 0 rather than null.
     */
    private l[] c = l.a();

    public k() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * Lazily created shared empty array; volatile, so a thread that sees it non-null also sees the
     * finished array.
     */
    private static volatile k[] a;

    /**
     * Double-checked locking: the unlocked check skips the lock after the first call, and the
     * second check inside the lock stops two racing threads from each creating an array. Every
     * later call returns the same instance.
     */
    public static k[] a() {
        if (a == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (a == null) {
                    a = new k[0];
                }
            }
        }
        return a;
    }

    @Override
    public k clone() {
        k copy;
        try {
            copy = super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (this.b != null) {
            copy.b = this.b.clone();
        }
        // A null or empty c keeps the reference from super.clone; otherwise each non-null element
        // is cloned into a new array of the same length.
        if (this.c != null && this.c.length > 0) {
            copy.c = new l[this.c.length];
            for (int i = 0; i < this.c.length; ++i) {
                if (this.c[i] != null) {
                    copy.c[i] = this.c[i].clone();
                }
            }
        }
        return copy;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
        }
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; i++) {
                final l element = this.c[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
            case 0:
                return this;
            case 18: {
                if (this.b == null) {
                    this.b = new bi();
                }
                input.readMessage(this.b);
                break;
            }
            case 26: {
                // Counts consecutive field-3 entries, including this one, and rewinds. With 1
                // existing entry and 2 counted, the new array has 3 slots, filled at indices 1 and
                // 2.
                final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                int i = this.c == null ? 0 : this.c.length;
                final l[] newArray = new l[i + arrayLength];
                if (i != 0) {
                    System.arraycopy(this.c, 0, newArray, 0, i);
                }
                // Each entry but the last is followed by reading its repeated tag 26, so the last
                // entry is read alone and the outer loop reads the next distinct tag.
                for (; i < newArray.length - 1; ++i) {
                    newArray[i] = new l();
                    input.readMessage(newArray[i]);
                    input.readTag();
                }
                newArray[i] = new l();
                input.readMessage(newArray[i]);
                this.c = newArray;
                break;
            }
            default: {
                // A false return from storing an unknown tag, as for an end-group tag, stops
                // parsing.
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
            output.writeMessage(2, this.b);
        }
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; i++) {
                final l element = this.c[i];
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        // Base-class extensions and unknown fields are written after the known fields.
        super.writeTo(output);
    }
}
