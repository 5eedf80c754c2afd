/*
 * Carries two optional strings (fields 1 and 3) and an optional int (field 2) for the nano
 * protobuf runtime. A null field is absent, so it is neither counted nor written, and every field
 * type is immutable, so clone needs only the shallow copy.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class p
    extends ExtendableMessageNano<p> implements Cloneable {

    private String a = null;
    private Integer b = null;
    private String c = null;

    @Override
    public final p clone() {
        p cloned;
        try {
            cloned = (p) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                // Tags 10 and 26 are length-delimited fields 1 and 3, tag 16 is varint field 2; a
                // repeated record overwrites the earlier value, so the last one wins.
                case 10: {
                    this.a = input.readString();
                    continue;
                }
                case 16: {
                    this.b = input.readInt32();
                    continue;
                }
                case 26: {
                    this.c = input.readString();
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
        if (this.a != null) {
            emitter.writeString(1, this.a);
        }
        if (this.b != null) {
            emitter.writeInt32(2, this.b);
        }
        if (this.c != null) {
            emitter.writeString(3, this.c);
        }
        // Unknown fields kept by mergeFrom are written after the known ones, so a round trip
        // preserves them.
        super.writeTo(emitter);
    }

    /**
     * cachedSize -1 marks the serialized size as not yet computed; unknownFieldData null means no
     * unrecognised fields have been kept.
     */
    public p() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
