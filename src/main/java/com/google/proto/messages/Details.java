/*
 * Carries up to fourteen optional scalar values as a protobuf nano message: six strings (fields 1
 * through 5 and 7) and eight int32 values (fields 6 and 8 through 14). Fields 12 and 13 accept
 * only a small set of values when parsed. Every field is null when absent. computeSerializedSize
 * and writeTo check the same fields in ascending field order, so the precomputed size equals the
 * bytes written. mergeFrom maps each wire tag to its field and passes anything else to the base
 * class as unknown data.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class Details extends ExtendableMessageNano<Details> implements Cloneable {

    /**
     * These are string fields 1 through 5, in declaration order.
     */
    private java.lang.String
            name = null,
            description = null,
            url = null,
            token = null,
            label = null;

    /**
     * Field 6, an int32 accepted on parse without a range check.
     */
    private java.lang.Integer rank = null;

    /**
     * Field 7, a string.
     */
    private java.lang.String code = null;

    /**
     * width, height, startOffset and endOffset are fields 8 through 11. orientation is field 12,
     * and parsing stores only 0, 1 or 2 in it. orientation has no initializer but still starts as
     * null by Java default.
     */
    private java.lang.Integer
            width = null,
            height = null,
            startOffset = null,
            endOffset = null,
            orientation;

    /**
     * Field 13. Parsing stores only 0 through 3, and it starts as null by Java default.
     */
    private java.lang.Integer
            alignment;

    /**
     * Field 14, an int32 with no range check on parse.
     */
    private java.lang.Integer priority = null;

    /**
     * Starts with no unknown fields, and with cachedSize at -1 so the size is computed on first
     * request.
     */
    public Details() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final Details clone() {
        try {
            // A shallow copy is enough here because every field is an immutable String or Integer,
            // so the clone and the original can share them.
            return super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        // Starts from the base class's size, which covers stored unknown fields.
        int size = super.computeSerializedSize();
        if (this.name != null) {
            // A string costs a tag byte, a varint length and its UTF-8 bytes. For example, "ab"
            // adds 1 + 1 + 2 = 4 bytes, and non-ASCII characters take more than one byte each.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(1, this.name);
        }
        if (this.description != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(2, this.description);
        }
        if (this.url != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(3, this.url);
        }
        if (this.token != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(4, this.token);
        }
        if (this.label != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(5, this.label);
        }
        if (this.rank != null) {
            // An int32 costs a tag byte plus a varint. For example, rank = 300 adds 1 + 2 = 3
            // bytes, while any negative value takes a 10-byte varint.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(6, this.rank.intValue());
        }
        if (this.code != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(7, this.code);
        }
        if (this.width != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(8, this.width.intValue());
        }
        if (this.height != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(9, this.height.intValue());
        }
        if (this.startOffset != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(10, this.startOffset.intValue());
        }
        if (this.endOffset != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(11, this.endOffset.intValue());
        }
        if (this.orientation != null) {
            // orientation and alignment are sized like any int32. Their range is enforced only
            // when parsing.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(12, this.orientation.intValue());
        }
        if (this.alignment != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(13, this.alignment.intValue());
        }
        if (this.priority != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(14, this.priority.intValue());
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Strings use wire type 2, so tag 10 is field 1 and tag 58 is field 7. Int32 values
            // use wire type 0, so 48 is field 6 and 64 through 112 step by 8 through fields 8 to
            // 14.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown tags are kept so that they survive a round trip, and a false result
                    // ends the merge early.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // When a field repeats in the input, the last occurrence replaces earlier
                    // ones.
                    this.name = input.readString();
                    break;
                }
                case 18: {
                    this.description = input.readString();
                    break;
                }
                case 26: {
                    this.url = input.readString();
                    break;
                }
                case 34: {
                    this.token = input.readString();
                    break;
                }
                case 42: {
                    this.label = input.readString();
                    break;
                }
                case 48: {
                    this.rank = input.readInt32();
                    break;
                }
                case 58: {
                    this.code = input.readString();
                    break;
                }
                case 64: {
                    this.width = input.readInt32();
                    break;
                }
                case 72: {
                    this.height = input.readInt32();
                    break;
                }
                case 80: {
                    this.startOffset = input.readInt32();
                    break;
                }
                case 88: {
                    this.endOffset = input.readInt32();
                    break;
                }
                case 96: {
                    int value = input.readInt32();
                    // Only 0, 1 and 2 are stored. A value such as 3 is dropped and not kept as
                    // unknown data, so orientation retains whatever it held before.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            this.orientation = value;
                            break;
                    }
                    break;
                }
                case 104: {
                    int value = input.readInt32();
                    // Only 0 through 3 are stored. Other values leave alignment unchanged.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.alignment = value;
                            break;
                    }
                    break;
                }
                case 112: {
                    this.priority = input.readInt32();
                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(
            com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields are written in ascending field number, matching the null checks in
        // computeSerializedSize.
        if (this.name != null) {
            output.writeString(1, this.name);
        }
        if (this.description != null) {
            output.writeString(2, this.description);
        }
        if (this.url != null) {
            output.writeString(3, this.url);
        }
        if (this.token != null) {
            output.writeString(4, this.token);
        }
        if (this.label != null) {
            output.writeString(5, this.label);
        }
        if (this.rank != null) {
            output.writeInt32(6, this.rank.intValue());
        }
        if (this.code != null) {
            output.writeString(7, this.code);
        }
        if (this.width != null) {
            output.writeInt32(8, this.width.intValue());
        }
        if (this.height != null) {
            output.writeInt32(9, this.height.intValue());
        }
        if (this.startOffset != null) {
            output.writeInt32(10, this.startOffset.intValue());
        }
        if (this.endOffset != null) {
            output.writeInt32(11, this.endOffset.intValue());
        }
        if (this.orientation != null) {
            output.writeInt32(12, this.orientation.intValue());
        }
        if (this.alignment != null) {
            output.writeInt32(13, this.alignment.intValue());
        }
        if (this.priority != null) {
            output.writeInt32(14, this.priority.intValue());
        }
        // Stored unknown fields are appended after the known ones.
        super.writeTo(output);
    }
}
