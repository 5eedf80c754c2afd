/*
 * Holds an optional int32 as field 1 and a repeated list of bh messages as field 2, in protobuf
 * nano form. mergeFrom reads a run of consecutive field-2 entries in one pass and appends them to
 * what is already there, while writeTo emits each non-null element as its own field-2 entry. clone
 * copies the array and each element so the copy shares no bh with the original.
 */
package com.google.a.a.a;

import java.io.IOException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class bg extends
        ExtendableMessageNano<bg> implements Cloneable {

    private Integer a = null;

    /**
     * Starts as the shared empty array from bh.a() instead of null, so an empty list needs no
     * allocation; the array is replaced, never written into, when elements are read.
     */
    private bh[] b = bh.a();

    public bg() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public bg clone() {
        bg cloned;
        try {
            cloned = (bg) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
        // An empty array is left shared, since nothing can be stored in it; null slots stay null
        // in the copy.
        if (this.b != null && this.b.length > 0) {
            cloned.b = new bh[this.b.length];
            for (int i = 0; i < this.b.length; ++i) {
                if (this.b[i] != null) {
                    cloned.b[i] = this.b[i].clone();
                }
            }
        }
        return cloned;
    }

    @Override
    protected int computeSerializedSize() {
        int cachedSize = super.computeSerializedSize();
        if (this.a != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        // Each non-null element adds its own tag, length prefix and message size; null slots are
        // skipped here and in writeTo alike.
        if (this.b != null && this.b.length > 0) {
            for (int i = 0; i < this.b.length; ++i) {
                bh element = this.b[i];
                if (element != null) {
                    cachedSize += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        return cachedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                case 8:
                    {
                        this.a = input.readInt32();
                        break;
                    }
                case 18:
                    {
                        // Counts how many field-2 entries follow back to back, starting with the
                        // one whose tag was just read, and leaves the input position where it was.
                        int rl = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.b == null ? 0 : this.b.length;
                        bh[] newArray = new bh[i + rl];
                        if (i != 0) {
                            System.arraycopy(this.b, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by a tag that is consumed here;
                        // for three consecutive entries into an empty list, indices 0 and 1 each
                        // read a message and the next tag, then index 2 is read below.
                        for (; i < newArray.length - 1; ++i) {
                            newArray[i] = new bh();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The tag after the last element is left for the outer loop, since it may
                        // belong to a different field.
                        newArray[i] = new bh();
                        input.readMessage(newArray[i]);
                        this.b = newArray;
                        break;
                    }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.a != null) {
            output.writeInt32(1, this.a);
        }
        if (this.b != null && this.b.length > 0) {
            for (int i = 0; i < this.b.length; ++i) {
                bh element = this.b[i];
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        super.writeTo(output);
    }
}
