/*
 * Carries five optional enum-like ints in fields 1 to 5, each accepting only 0, 1 or 2 when
 * parsed. mergeFrom, computeSerializedSize and writeTo handle them in field order and must stay in
 * step, and clone relies on the shallow copy because Integer values are immutable.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class q
    extends ExtendableMessageNano<q> implements Cloneable {

    /**
     * Each field stays null until a valid value is read, and null fields are skipped when sizing
     * and writing.
     */
    private Integer a;
    private Integer b;
    private Integer c;
    private Integer d;
    private Integer e;

    @Override
    public final q clone() {
        q cloned;
        try {
            cloned = (q) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        // Starts from the inherited size of kept unknown and extension data, then adds tag plus
        // varint length for each set field.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.d);
        }
        if (this.e != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                // Tags are the field number shifted left by 3 with wire type 0: 8, 16, 24, 32 and
                // 40 are fields 1 to 5.
                case 8: {
                    int rawValue = input.readInt32();
                    // Reading 7, for example, leaves a unchanged and, because continue skips
                    // storeUnknownField below, the 7 is not kept for re-serialisation.
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2: {
                            this.a = rawValue;
                            continue;
                        }
                    }

                    continue;
                }
                case 16: {
                    int rawValue = input.readInt32();
                    // Same 0 to 2 filter as field 1; an out-of-range value does not clear a value
                    // read earlier.
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2: {
                            this.b = rawValue;
                            continue;
                        }
                    }

                    continue;
                }
                case 24: {
                    int rawValue = input.readInt32();
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2: {
                            this.c = rawValue;
                            continue;
                        }
                    }

                    continue;
                }
                case 32: {
                    int rawValue = input.readInt32();
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2: {
                            this.d = rawValue;
                            continue;
                        }
                    }

                    continue;
                }
                case 40: {
                    int rawValue = input.readInt32();
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2: {
                            this.e = rawValue;
                            continue;
                        }
                    }

                    continue;
                }
            }
            // Tags the switch does not match, including these field numbers with another wire
            // type, go to the unknown-field store; false from it ends parsing early.
            if (!super.storeUnknownField(input, tag)) {
                return this;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano emitter) throws java.io.IOException {
        // Fields are written in ascending number order, each only when set, mirroring
        // computeSerializedSize so the cached size matches the bytes.
        if (this.a != null) {
            emitter.writeInt32(1, this.a);
        }
        if (this.b != null) {
            emitter.writeInt32(2, this.b);
        }
        if (this.c != null) {
            emitter.writeInt32(3, this.c);
        }
        if (this.d != null) {
            emitter.writeInt32(4, this.d);
        }
        if (this.e != null) {
            emitter.writeInt32(5, this.e);
        }
        super.writeTo(emitter);
    }

    /**
     * cachedSize -1 marks the size as not yet computed; unknownFieldData starts empty.
     */
    public q() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

}
