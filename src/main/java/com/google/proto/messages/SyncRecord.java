/*
 * Carries thirteen optional fields numbered 1 to 13, mixing int64, double, int32 and bool values
 * with two nested messages (Dimensions and SyncHints), and converts them to and from the protobuf
 * nano wire format. computeSerializedSize and writeTo handle the fields in the same ascending
 * order and skip nulls, so the computed size matches the bytes written. mergeFrom merges: scalars
 * take the last value read, nested messages are created when first seen and later occurrences
 * merge into them, and two int32 fields accept only 0 through 4. Unrecognised tags are stored by
 * the base class and written last.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class SyncRecord
    extends ExtendableMessageNano<SyncRecord>
    implements Cloneable {
    
    private Long timestamp = null;
    /**
     * Field 2; created lazily in mergeFrom and deep-copied by clone.
     */
    private Dimensions info = null;
    
    // optional Dimensions info = 2;
    private Double score = null;
    
    // optional double score = 3;
    private Integer width = null;
    
    // optional int32 width = 4;
    private Integer height = null;
    
    // optional int32 height = 5;
    private Integer depth = null;
    // optional int32 depth = 6;
    private Integer alignment;
    
    // optional int32 alignment = 7;
    private Integer format;
    
    // optional int32 format = 8;
    private SyncHints extras = null;
    /**
     * Field 10; any int32 is stored without a range check.
     */
    private Integer sequence = null;
    /**
     * Fields 11 to 13 are bools, each costing 2 bytes when present.
     */
    private Boolean enabled = null;
    // optional bool enabled = 11;
    private Boolean visible = null;
    
    // optional bool visible = 12;
    private Boolean pinned = null;
    
    public SyncRecord() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    /**
     * Only the two nested messages need their own clone; the other fields are immutable boxed
     * values shared by the copy.
     */
    @Override
    public final SyncRecord clone() {
        SyncRecord clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (info != null) {
            clone.info = info.clone();
        }
        if (extras != null) {
            clone.extras = extras.clone();
        }
        return clone;
    }
    
    /**
     * Example: timestamp = 1000, score = 0.5 and pinned = true give 3 + 9 + 2 = 14 bytes. After
     * its one-byte tag, 1000 needs a two-byte varint, a double is always eight fixed bytes and a
     * bool is one byte.
     */
    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (timestamp != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
        }
        if (info != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, info);
        }
        if (score != null) {
            size += CodedOutputByteBufferNano.computeDoubleSize(3, score);
        }
        if (width != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, width);
        }
        if (height != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, height);
        }
        if (depth != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, depth);
        }
        if (alignment != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, alignment);
        }
        if (format != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, format);
        }
        if (extras != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, extras);
        }
        if (sequence != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(10, sequence);
        }
        if (enabled != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(11, enabled);
        }
        if (visible != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(12, visible);
        }
        if (pinned != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(13, pinned);
        }
        return size;
    }
    
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int number;
        while (true) {
            // Tag 0 signals the end of input and returns the merged message.
            number = input.readTag();
            switch (number) {
                case 0:
                    return this;
                case 8:
                    timestamp = input.readInt64();
                    break;
                // Tag 18 is field 2 length-delimited; a second occurrence merges into the same
                // Dimensions instead of replacing it.
                case 18: {
                    if (info == null) {
                        info = new Dimensions();
                    }
                    input.readMessage(info);
                    break;
                }
                // Tag 25 is field 3 with wire type 1, a fixed 64-bit value, which readDouble reads
                // as eight little-endian bytes.
                case 25:
                    score = input.readDouble();
                    break;
                case 32:
                    width = input.readInt32();
                    break;
                case 40:
                    height = input.readInt32();
                    break;
                case 48:
                    depth = input.readInt32();
                    break;
                // Values outside 0 to 4 are read and dropped, so alignment keeps its earlier
                // value; format below follows the same rule.
                case 56: {
                    number = input.readInt32();
                    switch (number) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            
                            alignment = number;
                    }
                    break;
                }
                case 64: {
                    number = input.readInt32();
                    switch (number) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            
                            format = number;
                    }
                    break;
                }
                // Tag 74 is field 9 length-delimited, parsed into a lazily created SyncHints.
                case 74: {
                    if (extras == null) {
                        extras = new SyncHints();
                    }
                    input.readMessage(extras);
                    break;
                }
                case 80:
                    sequence = input.readInt32();
                    break;
                // Tags 88, 96 and 104 are fields 11, 12 and 13 as varints; readBool treats any
                // nonzero varint as true.
                case 88:
                    enabled = input.readBool();
                    break;
                case 96:
                    visible = input.readBool();
                    break;
                case 104:
                    pinned = input.readBool();
                    break;
                // Unknown tags are kept for writeTo; a false return from the base class ends
                // parsing early.
                default:
                    if (!super.storeUnknownField(input, number)) {
                        return this;
                    }
                    break;
            }
        }
    }
    
    /**
     * Writes in the same order and with the same null checks as computeSerializedSize, then
     * appends the stored unknown fields.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
        if (timestamp != null) {
            output.writeInt64(1, timestamp);
        }
        if (info != null) {
            output.writeMessage(2, info);
        }
        if (score != null) {
            output.writeDouble(3, score);
        }
        if (width != null) {
            output.writeInt32(4, width);
        }
        if (height != null) {
            output.writeInt32(5, height);
        }
        if (depth != null) {
            output.writeInt32(6, depth);
        }
        if (alignment != null) {
            output.writeInt32(7, alignment);
        }
        if (format != null) {
            output.writeInt32(8, format);
        }
        if (extras != null) {
            output.writeMessage(9, extras);
        }
        if (sequence != null) {
            output.writeInt32(10, sequence);
        }
        if (enabled != null) {
            output.writeBool(11, enabled);
        }
        if (visible != null) {
            output.writeBool(12, visible);
        }
        if (pinned != null) {
            output.writeBool(13, pinned);
        }
        super.writeTo(output);
    }
}
