/*
 * Holds a protobuf nano message whose one field, number 1, is a repeated list of z messages stored
 * as an array. mergeFrom appends each run of consecutive field-1 entries to that array,
 * computeSerializedSize and writeTo walk it in order and skip null slots, and clone copies each
 * element so the copy does not share them. The array starts as the shared empty array from z.a().
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class y extends ExtendableMessageNano<y> implements Cloneable {
    private z[] a = z.a();

    public y() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final y clone() {
        try {
            y cloned = super.clone();
            // An empty array is left shared with the original, which is harmless because it has no
            // slots to change.
            if (this.a != null && this.a.length > 0) {
                cloned.a = new z[this.a.length];
                for (int i = 0; i < this.a.length; i++) {
                    if (this.a[i] != null) {
                        cloned.a[i] = this.a[i].clone();
                    }
                }
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null && this.a.length > 0) {
            for (z element : this.a) {
                if (element != null) {
                    // Each element costs a one-byte tag, a varint length, and the element's own
                    // encoded size.
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // This counts how many field-1 entries follow back to back and rewinds the
                    // input, so the array grows once per run rather than once per element.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // New elements are appended after the existing ones, so repeated merges
                    // accumulate; for example, 2 held plus a run of 3 gives an array of 5.
                    int i = this.a == null ? 0 : this.a.length;
                    z[] newArray = new z[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.a, 0, newArray, 0, i);
                    }
                    // Every element but the last is followed by the next repeated tag.
                    while (i < newArray.length - 1) {
                        newArray[i] = new z();
                        input.readMessage(newArray[i]);
                        // The tag read here is the next field-1 tag, already counted above, so it
                        // is consumed and not rechecked.
                        input.readTag();
                        i++;
                    }
                    // The last element is read without taking the following tag, which the outer
                    // loop then reads and dispatches.
                    newArray[i] = new z();
                    input.readMessage(newArray[i]);
                    this.a = newArray;
                    break;
                default:
                    if (super.storeUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.a != null && this.a.length > 0) {
            for (z element : this.a) {
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }
}
