/*
 * Defines a protocol buffer nano message with twenty numbered fields. Its scalar int32 and float
 * fields are boxed values where null means absent; it also has repeated nested IntPair messages,
 * one nested ItemList and six repeated float fields. mergeFrom parses wire-format tags into the
 * fields, replacing scalars and appending to repeated fields, and computeSerializedSize predicts
 * the encoded byte count. writeTo then emits the fields in ascending field-number order, followed
 * by whatever unknown fields and extensions the superclass holds. Sizing and writing must skip
 * exactly the same null values and elements so that length prefixes computed for this message
 * match its bytes, and clone returns a copy that shares no arrays or nested messages with the
 * source.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Extending ExtendableMessageNano lets the superclass keep unknown fields and extensions, which
 * mergeFrom stores through storeUnknownField and writeTo emits last; implementing Cloneable is
 * what lets super.clone() in clone succeed.
 */
public final class FeatureMessage extends ExtendableMessageNano<FeatureMessage> implements Cloneable {

    /**
     * Field 1, int32, wire tag 8; while null the field is neither sized nor written.
     */
    private Integer code;

    /**
     * Field 2, repeated nested messages, wire tag 18; every parsed occurrence appends one element,
     * and null elements are skipped when sizing and writing.
     */
    private IntPair[] items;

    /**
     * Field 3, int32, wire tag 24; null means absent.
     */
    private Integer rank;

    /**
     * Field 4, a fixed 32-bit float, wire tag 37; null means absent.
     */
    private Float weight;

    /**
     * Field 5, fixed 32-bit float, wire tag 45.
     */
    private Float min_score;

    /**
     * Field 6, fixed 32-bit float, wire tag 53.
     */
    private Float max_score;

    /**
     * Field 7, a single nested message, wire tag 58; repeated occurrences on input merge into the
     * same instance rather than replacing it.
     */
    private ItemList detail;

    /**
     * Field 8, repeated nested messages, wire tag 66.
     */
    private IntPair[] labels;

    /**
     * Field 9, repeated nested messages, wire tag 74.
     */
    private IntPair[] boxes;

    /**
     * Field 10, repeated nested messages, wire tag 82.
     */
    private IntPair[] regions;

    /**
     * Field 11, repeated nested messages, wire tag 90.
     */
    private IntPair[] segments;

    /**
     * Field 12, repeated nested messages, wire tag 98.
     */
    private IntPair[] tiles;

    /**
     * Field 13, repeated nested messages, wire tag 106.
     */
    private IntPair[] blobs;

    /**
     * Field 14, int32, wire tag 112; null means absent.
     */
    private Integer total;

    /**
     * Field 15 floats, read from either the packed tag 122 or the one-value-per-tag form 125, but
     * always written one value per tag.
     */
    private float[] xs;

    /**
     * Field 16 floats, read from packed tag 130 or per-value tag 133.
     */
    private float[] ys;

    /**
     * Field 17 floats, read from packed tag 138 or per-value tag 141.
     */
    private float[] zs;

    /**
     * Field 18 floats, read from packed tag 146 or per-value tag 149.
     */
    private float[] us;

    /**
     * Field 19 floats, read from packed tag 154 or per-value tag 157.
     */
    private float[] vs;

    /**
     * Field 20 floats, read from packed tag 162 or per-value tag 165.
     */
    private float[] ws;

    /**
     * Puts every field in its absent state: boxed scalars and the nested message become null and
     * arrays become empty, so sizing, writing and merging all see length zero and emit or copy
     * nothing for them.
     */
    public FeatureMessage() {
        this.code = null;
        this.items = IntPair.emptyArray();
        this.rank = null;
        this.weight = null;
        this.min_score = null;
        this.max_score = null;
        this.detail = null;
        this.labels = IntPair.emptyArray();
        this.boxes = IntPair.emptyArray();
        this.regions = IntPair.emptyArray();
        this.segments = IntPair.emptyArray();
        this.tiles = IntPair.emptyArray();
        this.blobs = IntPair.emptyArray();
        this.total = null;
        this.xs = WireFormatNano.EMPTY_FLOAT_ARRAY;
        this.ys = WireFormatNano.EMPTY_FLOAT_ARRAY;
        this.zs = WireFormatNano.EMPTY_FLOAT_ARRAY;
        this.us = WireFormatNano.EMPTY_FLOAT_ARRAY;
        this.vs = WireFormatNano.EMPTY_FLOAT_ARRAY;
        this.ws = WireFormatNano.EMPTY_FLOAT_ARRAY;
        // No unknown fields have been stored yet.
        this.unknownFieldData = null;
        // -1 marks the serialized size as not yet computed, so the next size request recomputes it
        // from the fields.
        this.cachedSize = -1;
    }

    /**
     * Object.clone copies every field reference; the steps below then replace each non-empty array
     * and the nested ItemList with fresh copies, so changing the clone's elements cannot reach
     * this message. Boxed scalars stay shared, which is harmless because Integer and Float are
     * immutable.
     */
    @Override
    public final FeatureMessage clone() {
        FeatureMessage cloned;
        try {
            cloned = super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur since the class implements Cloneable; wrapping it in an AssertionError
            // keeps the checked exception out of the method signature.
            throw new AssertionError(e);
        }
        // Empty arrays stay shared because they hold nothing to change; otherwise a new array of
        // the same length is filled with a clone of each element.
        if (this.items != null && this.items.length > 0) {
            cloned.items = new IntPair[this.items.length];
            for (int i = 0; i < this.items.length; i++) {
                // A null slot stays null in the copy, the same slots that sizing and writing skip.
                if (this.items[i] != null) {
                    cloned.items[i] = this.items[i].clone();
                }
            }
        }
        // Cloned so the copy owns its own nested message instead of sharing the source's instance.
        if (this.detail != null) {
            cloned.detail = this.detail.clone();
        }
        // The same element-wise deep copy as for items, repeated below for each of the remaining
        // repeated message fields.
        if (this.labels != null && this.labels.length > 0) {
            cloned.labels = new IntPair[this.labels.length];
            for (int i2 = 0; i2 < this.labels.length; i2++) {
                if (this.labels[i2] != null) {
                    cloned.labels[i2] = this.labels[i2].clone();
                }
            }
        }
        if (this.boxes != null && this.boxes.length > 0) {
            cloned.boxes = new IntPair[this.boxes.length];
            for (int i3 = 0; i3 < this.boxes.length; i3++) {
                if (this.boxes[i3] != null) {
                    cloned.boxes[i3] = this.boxes[i3].clone();
                }
            }
        }
        if (this.regions != null && this.regions.length > 0) {
            cloned.regions = new IntPair[this.regions.length];
            for (int i4 = 0; i4 < this.regions.length; i4++) {
                if (this.regions[i4] != null) {
                    cloned.regions[i4] = this.regions[i4].clone();
                }
            }
        }
        if (this.segments != null && this.segments.length > 0) {
            cloned.segments = new IntPair[this.segments.length];
            for (int i5 = 0; i5 < this.segments.length; i5++) {
                if (this.segments[i5] != null) {
                    cloned.segments[i5] = this.segments[i5].clone();
                }
            }
        }
        if (this.tiles != null && this.tiles.length > 0) {
            cloned.tiles = new IntPair[this.tiles.length];
            for (int i6 = 0; i6 < this.tiles.length; i6++) {
                if (this.tiles[i6] != null) {
                    cloned.tiles[i6] = this.tiles[i6].clone();
                }
            }
        }
        if (this.blobs != null && this.blobs.length > 0) {
            cloned.blobs = new IntPair[this.blobs.length];
            for (int i7 = 0; i7 < this.blobs.length; i7++) {
                if (this.blobs[i7] != null) {
                    cloned.blobs[i7] = this.blobs[i7].clone();
                }
            }
        }
        // Float arrays hold primitives, so a plain array clone is already an independent copy.
        if (this.xs != null && this.xs.length > 0) {
            cloned.xs = (float[]) this.xs.clone();
        }
        if (this.ys != null && this.ys.length > 0) {
            cloned.ys = (float[]) this.ys.clone();
        }
        if (this.zs != null && this.zs.length > 0) {
            cloned.zs = (float[]) this.zs.clone();
        }
        if (this.us != null && this.us.length > 0) {
            cloned.us = (float[]) this.us.clone();
        }
        if (this.vs != null && this.vs.length > 0) {
            cloned.vs = (float[]) this.vs.clone();
        }
        if (this.ws != null && this.ws.length > 0) {
            cloned.ws = (float[]) this.ws.clone();
        }
        return cloned;
    }

    /**
     * Starts from the superclass total, which covers stored unknown fields and extensions, then
     * adds the encoded length of each field that writeTo will emit, using the same null and empty
     * checks so the two never disagree.
     */
    @Override // com.google.protobuf.nano.MessageNano, com.google.protobuf.nano.ExtendableMessageNano
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.code != null) {
            // computeInt32Size counts the one-byte tag plus the varint value, for example 2 bytes
            // for a code of 5; a negative value takes ten varint bytes.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.code.intValue());
        }
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                IntPair element = this.items[i];
                // Null entries are skipped here and in writeTo, so they leave no trace in the
                // encoding; computeMessageSize counts the tag, the length prefix and the element's
                // own size.
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        if (this.rank != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.rank.intValue());
        }
        if (this.weight != null) {
            // Floats are fixed width, so each present float field costs 5 bytes: a one-byte tag
            // plus 4 data bytes.
            size += CodedOutputByteBufferNano.computeFloatSize(4, this.weight.floatValue());
        }
        if (this.min_score != null) {
            size += CodedOutputByteBufferNano.computeFloatSize(5, this.min_score.floatValue());
        }
        if (this.max_score != null) {
            size += CodedOutputByteBufferNano.computeFloatSize(6, this.max_score.floatValue());
        }
        if (this.detail != null) {
            // The nested message is encoded length-delimited, so both its size and its length
            // prefix are counted.
            size += CodedOutputByteBufferNano.computeMessageSize(7, this.detail);
        }
        // Fields 8 through 13 are sized exactly like field 2, each with its own field number.
        if (this.labels != null && this.labels.length > 0) {
            for (int i2 = 0; i2 < this.labels.length; i2++) {
                IntPair element2 = this.labels[i2];
                if (element2 != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(8, element2);
                }
            }
        }
        if (this.boxes != null && this.boxes.length > 0) {
            for (int i3 = 0; i3 < this.boxes.length; i3++) {
                IntPair element3 = this.boxes[i3];
                if (element3 != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(9, element3);
                }
            }
        }
        if (this.regions != null && this.regions.length > 0) {
            for (int i4 = 0; i4 < this.regions.length; i4++) {
                IntPair element4 = this.regions[i4];
                if (element4 != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(10, element4);
                }
            }
        }
        if (this.segments != null && this.segments.length > 0) {
            for (int i5 = 0; i5 < this.segments.length; i5++) {
                IntPair element5 = this.segments[i5];
                if (element5 != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(11, element5);
                }
            }
        }
        if (this.tiles != null && this.tiles.length > 0) {
            for (int i6 = 0; i6 < this.tiles.length; i6++) {
                IntPair element6 = this.tiles[i6];
                if (element6 != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(12, element6);
                }
            }
        }
        if (this.blobs != null && this.blobs.length > 0) {
            for (int i7 = 0; i7 < this.blobs.length; i7++) {
                IntPair element7 = this.blobs[i7];
                if (element7 != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(13, element7);
                }
            }
        }
        // Field 14 is sized like field 1.
        if (this.total != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(14, this.total.intValue());
        }
        // each float takes 4 bytes plus its tag (1 byte for field 15, 2 bytes for fields 16 and up)
        if (this.xs != null && this.xs.length > 0) {
            // Worked example: 3 values in xs give 3 * 4 + 3 * 1 = 15 bytes, matching the three
            // separate writeFloat calls in writeTo.
            size = size + (this.xs.length * 4) + (this.xs.length * 1);
        }
        if (this.ys != null && this.ys.length > 0) {
            // 3 values in ys give 3 * 4 + 3 * 2 = 18 bytes, because the tag for field 16 no longer
            // fits in a single varint byte.
            size = size + (this.ys.length * 4) + (this.ys.length * 2);
        }
        if (this.zs != null && this.zs.length > 0) {
            size = size + (this.zs.length * 4) + (this.zs.length * 2);
        }
        if (this.us != null && this.us.length > 0) {
            size = size + (this.us.length * 4) + (this.us.length * 2);
        }
        if (this.vs != null && this.vs.length > 0) {
            size = size + (this.vs.length * 4) + (this.vs.length * 2);
        }
        // The last float field is folded into the return: the size is unchanged when ws is null or
        // empty, otherwise 6 bytes are added per value.
        return (this.ws == null || this.ws.length <= 0) ? size : size + (this.ws.length * 4) + (this.ws.length * 2);
    }

    /**
     * Reads tags until input ends or an unknown tag is refused, dispatching on the full tag, which
     * is the field number shifted left three bits plus the wire type; field 4 as a fixed 32-bit
     * value gives 4 << 3 | 5 = 37. Scalars overwrite earlier values, repeated fields append, and
     * unrecognized tags go to the superclass.
     */
    @Override // com.google.protobuf.nano.MessageNano
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    // readTag yields 0 at the end of the input or of the current pushed limit,
                    // which ends parsing of this message.
                    return this;
                case 8:
                    // A later occurrence of the same field replaces the earlier value, so the last
                    // one read wins.
                    this.code = Integer.valueOf(input.readInt32());
                    break;
                case 18:
                    // getRepeatedFieldArrayLength looks ahead, counts how many consecutive entries
                    // carry tag 18 starting with the current one, and rewinds, so the array is
                    // grown once for the whole run.
                    int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.items == null ? 0 : this.items.length;
                    // New entries go after any already merged ones; with 2 existing items and a
                    // run of 3, the array grows to 5 and slots 2 to 4 are filled.
                    IntPair[] newArray3 = new IntPair[arrayLength2 + i];
                    if (i != 0) {
                        System.arraycopy(this.items, 0, newArray3, 0, i);
                    }
                    int i2 = i;
                    // Each entry but the last consumes the following tag, which the lookahead
                    // showed to be 18 again; the last entry leaves the next tag for the main
                    // loop's readTag.
                    while (i2 < newArray3.length - 1) {
                        newArray3[i2] = new IntPair();
                        input.readMessage(newArray3[i2]);
                        input.readTag();
                        i2++;
                    }
                    newArray3[i2] = new IntPair();
                    input.readMessage(newArray3[i2]);
                    this.items = newArray3;
                    break;
                case 24:
                    this.rank = Integer.valueOf(input.readInt32());
                    break;
                case 37:
                    this.weight = Float.valueOf(input.readFloat());
                    break;
                case 45:
                    this.min_score = Float.valueOf(input.readFloat());
                    break;
                case 53:
                    this.max_score = Float.valueOf(input.readFloat());
                    break;
                case 58:
                    // An existing nested message is reused, so a second field 7 merges into it
                    // field by field instead of discarding the first.
                    if (this.detail == null) {
                        this.detail = new ItemList();
                    }
                    input.readMessage(this.detail);
                    break;
                case 66:
                    // Same lookahead-and-append pattern as field 2, applied here to field 8 and
                    // below to fields 9 through 13.
                    int arrayLength3 = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                    int i3 = this.labels == null ? 0 : this.labels.length;
                    IntPair[] newArray4 = new IntPair[arrayLength3 + i3];
                    if (i3 != 0) {
                        System.arraycopy(this.labels, 0, newArray4, 0, i3);
                    }
                    int i4 = i3;
                    while (i4 < newArray4.length - 1) {
                        newArray4[i4] = new IntPair();
                        input.readMessage(newArray4[i4]);
                        input.readTag();
                        i4++;
                    }
                    newArray4[i4] = new IntPair();
                    input.readMessage(newArray4[i4]);
                    this.labels = newArray4;
                    break;
                case 74:
                    int arrayLength4 = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                    int i5 = this.boxes == null ? 0 : this.boxes.length;
                    IntPair[] newArray5 = new IntPair[arrayLength4 + i5];
                    if (i5 != 0) {
                        System.arraycopy(this.boxes, 0, newArray5, 0, i5);
                    }
                    int i6 = i5;
                    while (i6 < newArray5.length - 1) {
                        newArray5[i6] = new IntPair();
                        input.readMessage(newArray5[i6]);
                        input.readTag();
                        i6++;
                    }
                    newArray5[i6] = new IntPair();
                    input.readMessage(newArray5[i6]);
                    this.boxes = newArray5;
                    break;
                case 82:
                    int arrayLength5 = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    int i7 = this.regions == null ? 0 : this.regions.length;
                    IntPair[] newArray6 = new IntPair[arrayLength5 + i7];
                    if (i7 != 0) {
                        System.arraycopy(this.regions, 0, newArray6, 0, i7);
                    }
                    int i8 = i7;
                    while (i8 < newArray6.length - 1) {
                        newArray6[i8] = new IntPair();
                        input.readMessage(newArray6[i8]);
                        input.readTag();
                        i8++;
                    }
                    newArray6[i8] = new IntPair();
                    input.readMessage(newArray6[i8]);
                    this.regions = newArray6;
                    break;
                case 90:
                    int arrayLength6 = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                    int i9 = this.segments == null ? 0 : this.segments.length;
                    IntPair[] newArray7 = new IntPair[arrayLength6 + i9];
                    if (i9 != 0) {
                        System.arraycopy(this.segments, 0, newArray7, 0, i9);
                    }
                    int i10 = i9;
                    while (i10 < newArray7.length - 1) {
                        newArray7[i10] = new IntPair();
                        input.readMessage(newArray7[i10]);
                        input.readTag();
                        i10++;
                    }
                    newArray7[i10] = new IntPair();
                    input.readMessage(newArray7[i10]);
                    this.segments = newArray7;
                    break;
                case 98:
                    int arrayLength7 = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                    int i11 = this.tiles == null ? 0 : this.tiles.length;
                    IntPair[] newArray8 = new IntPair[arrayLength7 + i11];
                    if (i11 != 0) {
                        System.arraycopy(this.tiles, 0, newArray8, 0, i11);
                    }
                    int i12 = i11;
                    while (i12 < newArray8.length - 1) {
                        newArray8[i12] = new IntPair();
                        input.readMessage(newArray8[i12]);
                        input.readTag();
                        i12++;
                    }
                    newArray8[i12] = new IntPair();
                    input.readMessage(newArray8[i12]);
                    this.tiles = newArray8;
                    break;
                case 106:
                    int arrayLength8 = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                    int i13 = this.blobs == null ? 0 : this.blobs.length;
                    IntPair[] newArray9 = new IntPair[arrayLength8 + i13];
                    if (i13 != 0) {
                        System.arraycopy(this.blobs, 0, newArray9, 0, i13);
                    }
                    int i14 = i13;
                    while (i14 < newArray9.length - 1) {
                        newArray9[i14] = new IntPair();
                        input.readMessage(newArray9[i14]);
                        input.readTag();
                        i14++;
                    }
                    newArray9[i14] = new IntPair();
                    input.readMessage(newArray9[i14]);
                    this.blobs = newArray9;
                    break;
                case 112:
                    this.total = Integer.valueOf(input.readInt32());
                    break;
                case 122:
                    // packed encoding: a byte length followed by 4-byte floats
                    int byteLength = input.readRawVarint32();
                    // pushLimit makes reads stop at the end of the packed block and returns the
                    // previous limit, which popLimit restores after the loop.
                    int limit = input.pushLimit(byteLength);
                    // Each float occupies 4 bytes, so a 12-byte block yields 3 values and the loop
                    // reads exactly that many.
                    int length = byteLength / 4;
                    int i15 = this.xs == null ? 0 : this.xs.length;
                    float[] newArray10 = new float[length + i15];
                    if (i15 != 0) {
                        System.arraycopy(this.xs, 0, newArray10, 0, i15);
                    }
                    // Starting at the old length appends packed values after any already merged,
                    // whether those came packed or one per tag.
                    while (i15 < newArray10.length) {
                        newArray10[i15] = input.readFloat();
                        i15++;
                    }
                    this.xs = newArray10;
                    // Restoring the outer limit lets the main loop go on with the tags that follow
                    // the block.
                    input.popLimit(limit);
                    break;
                case 125:
                    // Unpacked form of field 15, one tag per value, read with the same lookahead,
                    // append and leave-the-last-tag pattern as the message fields.
                    int arrayLength9 = WireFormatNano.getRepeatedFieldArrayLength(input, 125);
                    int i16 = this.xs == null ? 0 : this.xs.length;
                    float[] newArray11 = new float[arrayLength9 + i16];
                    if (i16 != 0) {
                        System.arraycopy(this.xs, 0, newArray11, 0, i16);
                    }
                    int i17 = i16;
                    while (i17 < newArray11.length - 1) {
                        newArray11[i17] = input.readFloat();
                        input.readTag();
                        i17++;
                    }
                    newArray11[i17] = input.readFloat();
                    this.xs = newArray11;
                    break;
                case 130:
                    // Fields 16 to 20 repeat the packed and unpacked readers of field 15; only the
                    // tags change, packed ones ending in wire type 2 (16 << 3 | 2 = 130) and
                    // unpacked ones in wire type 5 (133).
                    int byteLength2 = input.readRawVarint32();
                    int limit2 = input.pushLimit(byteLength2);
                    int length2 = byteLength2 / 4;
                    int i18 = this.ys == null ? 0 : this.ys.length;
                    float[] newArray12 = new float[length2 + i18];
                    if (i18 != 0) {
                        System.arraycopy(this.ys, 0, newArray12, 0, i18);
                    }
                    while (i18 < newArray12.length) {
                        newArray12[i18] = input.readFloat();
                        i18++;
                    }
                    this.ys = newArray12;
                    input.popLimit(limit2);
                    break;
                case 133:
                    int arrayLength10 = WireFormatNano.getRepeatedFieldArrayLength(input, 133);
                    int i19 = this.ys == null ? 0 : this.ys.length;
                    float[] newArray13 = new float[arrayLength10 + i19];
                    if (i19 != 0) {
                        System.arraycopy(this.ys, 0, newArray13, 0, i19);
                    }
                    int i20 = i19;
                    while (i20 < newArray13.length - 1) {
                        newArray13[i20] = input.readFloat();
                        input.readTag();
                        i20++;
                    }
                    newArray13[i20] = input.readFloat();
                    this.ys = newArray13;
                    break;
                case 138:
                    int byteLength3 = input.readRawVarint32();
                    int limit3 = input.pushLimit(byteLength3);
                    int length3 = byteLength3 / 4;
                    int i21 = this.zs == null ? 0 : this.zs.length;
                    float[] newArray14 = new float[length3 + i21];
                    if (i21 != 0) {
                        System.arraycopy(this.zs, 0, newArray14, 0, i21);
                    }
                    while (i21 < newArray14.length) {
                        newArray14[i21] = input.readFloat();
                        i21++;
                    }
                    this.zs = newArray14;
                    input.popLimit(limit3);
                    break;
                case 141:
                    int arrayLength11 = WireFormatNano.getRepeatedFieldArrayLength(input, 141);
                    int i22 = this.zs == null ? 0 : this.zs.length;
                    float[] newArray15 = new float[arrayLength11 + i22];
                    if (i22 != 0) {
                        System.arraycopy(this.zs, 0, newArray15, 0, i22);
                    }
                    int i23 = i22;
                    while (i23 < newArray15.length - 1) {
                        newArray15[i23] = input.readFloat();
                        input.readTag();
                        i23++;
                    }
                    newArray15[i23] = input.readFloat();
                    this.zs = newArray15;
                    break;
                case 146:
                    int byteLength4 = input.readRawVarint32();
                    int limit4 = input.pushLimit(byteLength4);
                    int length4 = byteLength4 / 4;
                    int i24 = this.us == null ? 0 : this.us.length;
                    float[] newArray16 = new float[length4 + i24];
                    if (i24 != 0) {
                        System.arraycopy(this.us, 0, newArray16, 0, i24);
                    }
                    while (i24 < newArray16.length) {
                        newArray16[i24] = input.readFloat();
                        i24++;
                    }
                    this.us = newArray16;
                    input.popLimit(limit4);
                    break;
                case 149:
                    int arrayLength12 = WireFormatNano.getRepeatedFieldArrayLength(input, 149);
                    int i25 = this.us == null ? 0 : this.us.length;
                    float[] newArray17 = new float[arrayLength12 + i25];
                    if (i25 != 0) {
                        System.arraycopy(this.us, 0, newArray17, 0, i25);
                    }
                    int i26 = i25;
                    while (i26 < newArray17.length - 1) {
                        newArray17[i26] = input.readFloat();
                        input.readTag();
                        i26++;
                    }
                    newArray17[i26] = input.readFloat();
                    this.us = newArray17;
                    break;
                case 154:
                    int byteLength5 = input.readRawVarint32();
                    int limit5 = input.pushLimit(byteLength5);
                    int length5 = byteLength5 / 4;
                    int i27 = this.vs == null ? 0 : this.vs.length;
                    float[] newArray18 = new float[length5 + i27];
                    if (i27 != 0) {
                        System.arraycopy(this.vs, 0, newArray18, 0, i27);
                    }
                    while (i27 < newArray18.length) {
                        newArray18[i27] = input.readFloat();
                        i27++;
                    }
                    this.vs = newArray18;
                    input.popLimit(limit5);
                    break;
                case 157:
                    int arrayLength13 = WireFormatNano.getRepeatedFieldArrayLength(input, 157);
                    int i28 = this.vs == null ? 0 : this.vs.length;
                    float[] newArray19 = new float[arrayLength13 + i28];
                    if (i28 != 0) {
                        System.arraycopy(this.vs, 0, newArray19, 0, i28);
                    }
                    int i29 = i28;
                    while (i29 < newArray19.length - 1) {
                        newArray19[i29] = input.readFloat();
                        input.readTag();
                        i29++;
                    }
                    newArray19[i29] = input.readFloat();
                    this.vs = newArray19;
                    break;
                case 162:
                    int byteLength6 = input.readRawVarint32();
                    int limit6 = input.pushLimit(byteLength6);
                    int length6 = byteLength6 / 4;
                    int i30 = this.ws == null ? 0 : this.ws.length;
                    float[] newArray20 = new float[length6 + i30];
                    if (i30 != 0) {
                        System.arraycopy(this.ws, 0, newArray20, 0, i30);
                    }
                    while (i30 < newArray20.length) {
                        newArray20[i30] = input.readFloat();
                        i30++;
                    }
                    this.ws = newArray20;
                    input.popLimit(limit6);
                    break;
                case 165:
                    int arrayLength14 = WireFormatNano.getRepeatedFieldArrayLength(input, 165);
                    int i31 = this.ws == null ? 0 : this.ws.length;
                    float[] newArray21 = new float[arrayLength14 + i31];
                    if (i31 != 0) {
                        System.arraycopy(this.ws, 0, newArray21, 0, i31);
                    }
                    int i32 = i31;
                    while (i32 < newArray21.length - 1) {
                        newArray21[i32] = input.readFloat();
                        input.readTag();
                        i32++;
                    }
                    newArray21[i32] = input.readFloat();
                    this.ws = newArray21;
                    break;
                default:
                    // Unknown tags are kept by the superclass so that writeTo can emit them again;
                    // a false return stops parsing and returns what has been read so far.
                    if (super.storeUnknownField(input, tag)) {
                        break;
                    } else {
                        return this;
                    }
            }
        }
    }

    /**
     * Writes the known fields in ascending field-number order, skipping nulls exactly as
     * computeSerializedSize does. Float fields are never packed on output, so a field that arrived
     * packed is re-encoded one tag per value.
     */
    @Override // com.google.protobuf.nano.MessageNano, com.google.protobuf.nano.ExtendableMessageNano
    public final void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.code != null) {
            output.writeInt32(1, this.code.intValue());
        }
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                IntPair element = this.items[i];
                if (element != null) {
                    // writeMessage emits the tag, the element's serialized size as a length
                    // prefix, and then the element itself, so each element's own sizing must agree
                    // with its writeTo.
                    output.writeMessage(2, element);
                }
            }
        }
        if (this.rank != null) {
            output.writeInt32(3, this.rank.intValue());
        }
        if (this.weight != null) {
            output.writeFloat(4, this.weight.floatValue());
        }
        if (this.min_score != null) {
            output.writeFloat(5, this.min_score.floatValue());
        }
        if (this.max_score != null) {
            output.writeFloat(6, this.max_score.floatValue());
        }
        if (this.detail != null) {
            output.writeMessage(7, this.detail);
        }
        // Fields 8 through 13 are written exactly like field 2, each under its own field number.
        if (this.labels != null && this.labels.length > 0) {
            for (int i2 = 0; i2 < this.labels.length; i2++) {
                IntPair element2 = this.labels[i2];
                if (element2 != null) {
                    output.writeMessage(8, element2);
                }
            }
        }
        if (this.boxes != null && this.boxes.length > 0) {
            for (int i3 = 0; i3 < this.boxes.length; i3++) {
                IntPair element3 = this.boxes[i3];
                if (element3 != null) {
                    output.writeMessage(9, element3);
                }
            }
        }
        if (this.regions != null && this.regions.length > 0) {
            for (int i4 = 0; i4 < this.regions.length; i4++) {
                IntPair element4 = this.regions[i4];
                if (element4 != null) {
                    output.writeMessage(10, element4);
                }
            }
        }
        if (this.segments != null && this.segments.length > 0) {
            for (int i5 = 0; i5 < this.segments.length; i5++) {
                IntPair element5 = this.segments[i5];
                if (element5 != null) {
                    output.writeMessage(11, element5);
                }
            }
        }
        if (this.tiles != null && this.tiles.length > 0) {
            for (int i6 = 0; i6 < this.tiles.length; i6++) {
                IntPair element6 = this.tiles[i6];
                if (element6 != null) {
                    output.writeMessage(12, element6);
                }
            }
        }
        if (this.blobs != null && this.blobs.length > 0) {
            for (int i7 = 0; i7 < this.blobs.length; i7++) {
                IntPair element7 = this.blobs[i7];
                if (element7 != null) {
                    output.writeMessage(13, element7);
                }
            }
        }
        if (this.total != null) {
            output.writeInt32(14, this.total.intValue());
        }
        if (this.xs != null && this.xs.length > 0) {
            for (int i8 = 0; i8 < this.xs.length; i8++) {
                // One tag per float is the layout assumed by the per-value sizing above, and
                // mergeFrom reads it back through the tag 125 case.
                output.writeFloat(15, this.xs[i8]);
            }
        }
        if (this.ys != null && this.ys.length > 0) {
            for (int i9 = 0; i9 < this.ys.length; i9++) {
                output.writeFloat(16, this.ys[i9]);
            }
        }
        if (this.zs != null && this.zs.length > 0) {
            for (int i10 = 0; i10 < this.zs.length; i10++) {
                output.writeFloat(17, this.zs[i10]);
            }
        }
        if (this.us != null && this.us.length > 0) {
            for (int i11 = 0; i11 < this.us.length; i11++) {
                output.writeFloat(18, this.us[i11]);
            }
        }
        if (this.vs != null && this.vs.length > 0) {
            for (int i12 = 0; i12 < this.vs.length; i12++) {
                output.writeFloat(19, this.vs[i12]);
            }
        }
        if (this.ws != null && this.ws.length > 0) {
            for (int i13 = 0; i13 < this.ws.length; i13++) {
                output.writeFloat(20, this.ws[i13]);
            }
        }
        // Unknown fields and extensions are written last, after every known field.
        super.writeTo(output);
    }
}
