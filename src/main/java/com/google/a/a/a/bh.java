/*
 * Holds six optional scalars (int32 fields 1, 3, 4, 5 and 6, and float field 2) and three repeated
 * float lists as fields 7, 8 and 9, in protobuf nano form. mergeFrom accepts each float list both
 * packed, as one length-delimited block, and unpacked, as one fixed32 entry per value, appending
 * either way to what is already stored. writeTo always emits the lists unpacked, and
 * computeSerializedSize counts them the same way. The static a() supplies a shared empty array
 * that bg uses as its default list.
 */
package com.google.a.a.a;

import java.io.IOException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class bh extends
        ExtendableMessageNano<bh> implements Cloneable {

    /**
     * Field 1, an int32; null means absent and is skipped when sizing and writing.
     */
    private Integer b = null;

    private Float c = null;

    private Integer d = null;

    private Integer e = null;

    private Integer f = null;

    private Integer g = null;

    /**
     * Field 7 as floats; the shared empty array stands for no values, so the code checks length as
     * well as null.
     */
    private float[] h = WireFormatNano.EMPTY_FLOAT_ARRAY;

    private float[] i = WireFormatNano.EMPTY_FLOAT_ARRAY;

    private float[] j = WireFormatNano.EMPTY_FLOAT_ARRAY;

    public bh() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * Holds one shared zero-length array, created on first use by a(); volatile so a thread that
     * sees it non-null also sees it fully built.
     */
    private static volatile bh[] a;

    /**
     * Every call after the first returns the same instance.
     */
    public static bh[] a() {

        // Double-checked locking: the unsynchronized check avoids the lock once the array exists,
        // and the second check under the lock stops two threads from each creating one.
        if (a == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (a == null) {
                    a = new bh[0];
                }
            }
        }
        return a;
    }

    @Override
    public bh clone() {
        bh cloned;
        try {
            cloned = (bh) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
        // Non-empty arrays are copied so the clone and the original can be changed independently;
        // empty arrays stay shared because nothing can be stored in them.
        if (this.h != null && this.h.length > 0) {
            cloned.h = this.h.clone();
        }
        if (this.i != null && this.i.length > 0) {
            cloned.i = this.i.clone();
        }
        if (this.j != null && this.j.length > 0) {
            cloned.j = this.j.clone();
        }
        return cloned;
    }

    @Override
    protected int computeSerializedSize() {
        int cachedSize = super.computeSerializedSize();
        if (this.b != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.b);
        }
        if (this.c != null) {
            cachedSize += CodedOutputByteBufferNano.computeFloatSize(2, this.c);
        }
        if (this.d != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.d);
        }
        if (this.e != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(4, this.e);
        }
        if (this.f != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(5, this.f);
        }
        if (this.g != null) {
            cachedSize += CodedOutputByteBufferNano.computeInt32Size(6, this.g);
        }
        // Each unpacked float costs 4 data bytes plus a 1-byte tag.
        if (this.h != null && this.h.length > 0) {
            // For example, h holding 3 floats adds 3 * 4 + 3 = 15 bytes; fields 7 to 9 have tags
            // 61, 69 and 77, all under 128, which is why one tag byte holds.
            cachedSize += (this.h.length * 4) + (1 * this.h.length);
        }
        if (this.i != null && this.i.length > 0) {
            cachedSize += (this.i.length * 4) + (1 * this.i.length);
        }
        if (this.j != null && this.j.length > 0) {
            cachedSize += (this.j.length * 4) + (1 * this.j.length);
        }
        return cachedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Each float list has two tags, wire type 2 for the packed form (58, 66, 74) and wire
            // type 5 for one unpacked value (61, 69, 77); field 7 gives 7 << 3 | 2 = 58 and 7 << 3
            // | 5 = 61.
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
                        this.b = input.readInt32();
                        break;
                    }
                case 21:
                    {
                        this.c = input.readFloat();
                        break;
                    }
                case 24:
                    {
                        this.d = input.readInt32();
                        break;
                    }
                case 32:
                    {
                        this.e = input.readInt32();
                        break;
                    }
                case 40:
                    {
                        this.f = input.readInt32();
                        break;
                    }
                case 48:
                    {
                        this.g = input.readInt32();
                        break;
                    }
                case 58:
                    {
                        // The block length in bytes comes first; pushLimit stops reads at the end
                        // of this block and returns the previous limit for popLimit to restore.
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        // Each float takes 4 bytes, so a 12-byte block holds 3 values, which are
                        // appended after any values already in h.
                        int size = length / 4;
                        int currentSize = this.h == null ? 0 : this.h.length;
                        float[] result = new float[size + currentSize];
                        if (currentSize != 0) {
                            System.arraycopy(this.h, 0, result, 0, currentSize);
                        }
                        // Reads size more floats from the block; the old limit is restored only
                        // after this loop so the outer message can continue past the block.
                        while (currentSize < result.length) {
                            result[currentSize++] = input.readFloat();
                        }
                        this.h = result;
                        input.popLimit(limit);
                        break;
                    }
                case 61:
                    {
                        // Counts the run of back-to-back field-7 entries starting with the one
                        // just tagged, without moving the input position.
                        int rl = WireFormatNano.getRepeatedFieldArrayLength(input, 61);
                        int i = this.h == null ? 0 : this.h.length;
                        float[] newArray = new float[i + rl];
                        if (i != 0) {
                            System.arraycopy(this.h, 0, newArray, 0, i);
                        }
                        // Each value but the last is followed by its neighbour's tag, consumed
                        // here; with two values already in h and a run of 3, newArray has 5 slots
                        // and indices 2, 3 and 4 are filled, the last one below.
                        for (; i < newArray.length - 1; ++i) {
                            newArray[i] = input.readFloat();
                            input.readTag();
                        }
                        // The tag after the final value is left for the outer loop.
                        newArray[i] = input.readFloat();
                        this.h = newArray;
                        break;
                    }
                case 66:
                    {
                        // Same packed handling as field 7, appending to i.
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int size = length / 4;
                        int currentSize = this.i == null ? 0 : this.i.length;
                        float[] result = new float[size + currentSize];
                        if (currentSize != 0) {
                            System.arraycopy(this.i, 0, result, 0, currentSize);
                        }
                        while (currentSize < result.length) {
                            result[currentSize++] = input.readFloat();
                        }
                        this.i = result;
                        input.popLimit(limit);
                        break;
                    }
                case 69:
                    {
                        // Same unpacked-run handling as field 7, appending to i.
                        int rl = WireFormatNano.getRepeatedFieldArrayLength(input, 69);
                        int i = this.i == null ? 0 : this.i.length;
                        float[] newArray = new float[i + rl];
                        if (i != 0) {
                            System.arraycopy(this.i, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i) {
                            newArray[i] = input.readFloat();
                            input.readTag();
                        }
                        newArray[i] = input.readFloat();
                        this.i = newArray;
                        break;
                    }
                case 74:
                    {
                        // Same packed handling as field 7, appending to j.
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int size = length / 4;
                        int currentSize = this.j == null ? 0 : this.j.length;
                        float[] result = new float[size + currentSize];
                        if (currentSize != 0) {
                            System.arraycopy(this.j, 0, result, 0, currentSize);
                        }
                        while (currentSize < result.length) {
                            result[currentSize++] = input.readFloat();
                        }
                        this.j = result;
                        input.popLimit(limit);
                        break;
                    }
                case 77:
                    {
                        // Same unpacked-run handling as field 7, appending to j.
                        int rl = WireFormatNano.getRepeatedFieldArrayLength(input, 77);
                        int i = this.j == null ? 0 : this.j.length;
                        float[] newArray = new float[i + rl];
                        if (i != 0) {
                            System.arraycopy(this.j, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i) {
                            newArray[i] = input.readFloat();
                            input.readTag();
                        }
                        newArray[i] = input.readFloat();
                        this.j = newArray;
                        break;
                    }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.b != null) {
            output.writeInt32(1, this.b);
        }
        if (this.c != null) {
            output.writeFloat(2, this.c);
        }
        if (this.d != null) {
            output.writeInt32(3, this.d);
        }
        if (this.e != null) {
            output.writeInt32(4, this.e);
        }
        if (this.f != null) {
            output.writeInt32(5, this.f);
        }
        if (this.g != null) {
            output.writeInt32(6, this.g);
        }
        // Lists are written as one fixed32 entry per value under tags 61, 69 and 77, never packed,
        // which matches the per-value size counted in computeSerializedSize.
        if (this.h != null && this.h.length > 0) {
            for (int i = 0; i < this.h.length; ++i) {
                output.writeFloat(7, this.h[i]);
            }
        }
        if (this.i != null && this.i.length > 0) {
            for (int i = 0; i < this.i.length; ++i) {
                output.writeFloat(8, this.i[i]);
            }
        }
        if (this.j != null && this.j.length > 0) {
            for (int i = 0; i < this.j.length; ++i) {
                output.writeFloat(9, this.j[i]);
            }
        }
        // Unknown fields kept by mergeFrom are written last.
        super.writeTo(output);
    }
}
