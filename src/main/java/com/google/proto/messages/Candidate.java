/*
 * Represents one candidate record as a protobuf nano message with six optional fields: three int32
 * values (fields 1, 2 and 4) and three nested messages (two LabelSet, one Details). A null field
 * means the value is absent. computeSerializedSize and writeTo test the same fields for null in
 * the same field order, so the computed size matches the bytes written. mergeFrom reads wire tags
 * until the input ends and fills the matching fields. Tags it does not recognise go to the base
 * class as unknown fields, and writeTo emits them again after the known ones.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class Candidate extends ExtendableMessageNano<Candidate> implements Cloneable {

    /**
     * Field 1. Parsing stores only the values listed in mergeFrom's inner switch. It has no
     * initializer, so it starts as null by Java default, the same as the explicitly nulled fields.
     */
    private java.lang.Integer kind;
    /**
     * Field 2. Parsing stores only values 0 through 8. It starts as null by Java default.
     */
    private java.lang.Integer mode;
    private LabelSet detail = null;
    /**
     * Field 4, a plain int32 with no range check on parse.
     */
    private java.lang.Integer count = null;
    private LabelSet extra = null;
    private Details summary = null;

    /**
     * A null unknownFieldData means no unknown fields have been kept yet. A cachedSize of -1 marks
     * the size as not yet computed, so the first size query calls computeSerializedSize.
     */
    public Candidate() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final Candidate clone() {
        Candidate cloned;
        try {
            // super.clone copies references, so the clone would share nested messages with the
            // original. The steps below replace each present one with its own clone, so that
            // changing the copy's sub-messages leaves the original untouched. The Integer fields
            // are immutable and can safely be shared.
            cloned = super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable. The AssertionError marks
            // the branch as unreachable instead of forcing callers to handle a checked exception.
            throw new java.lang.AssertionError(e);
        }
        if (this.detail != null) {
            cloned.detail = this.detail.clone();
        }
        if (this.extra != null) {
            cloned.extra = this.extra.clone();
        }
        if (this.summary != null) {
            cloned.summary = this.summary.clone();
        }
        return cloned;
    }

    @Override
    protected final int computeSerializedSize() {
        // Starts from the base class's size, which covers data the base class holds, such as
        // stored unknown fields.
        int size = super.computeSerializedSize();
        if (this.kind != null) {
            // Each int32 costs one tag byte plus a varint. For example, kind = 101 adds 2 bytes,
            // but a negative int32 is encoded as a 10-byte varint, so count = -1 adds 11.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(1, this.kind.intValue());
        }
        if (this.mode != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, this.mode.intValue());
        }
        if (this.detail != null) {
            // The message size covers the tag, a varint length prefix and the nested message's own
            // serialized size.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(3, this.detail);
        }
        if (this.count != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(4, this.count.intValue());
        }
        if (this.extra != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(5, this.extra);
        }
        if (this.summary != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(6, this.summary);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // A tag is (field number << 3) | wire type, and readTag returns 0 once the input is
            // exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unrecognised tags are kept as unknown fields so that they round-trip through
                    // writeTo. A false result ends the merge early, and any fields read so far
                    // stay set.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 8 is field 1 with varint wire type.
                case 8: {
                    // Only known enum values are stored; others are skipped.
                    int value = input.readInt32();
                    // A value outside this list, such as 150, is dropped without being stored as
                    // an unknown field. kind then keeps its previous value, or stays null if it
                    // was never set.
                    switch (value) {
                        case 0:
                        case 1:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                        case 106:
                        case 107:
                        case 108:
                        case 109:
                        case 110:
                        case 111:
                        case 112:
                        case 113:
                        case 114:
                        case 115:
                        case 116:
                        case 117:
                        case 118:
                        case 119:
                        case 120:
                        case 121:
                        case 122:
                        case 123:
                        case 124:
                        case 125:
                        case 126:
                        case 127:
                        case 151:
                        case 152:
                        case 153:
                        case 176:
                        case 177:
                        case 178:
                        case 179:
                        case 180:
                        case 181:
                        case 182:
                        case 183:
                        case 184:
                        case 185:
                        case 186:
                        case 187:
                        case 188:
                        case 189:
                        case 190:
                        case 191:
                        case 201:
                        case 202:
                        case 203:
                        case 301:
                        case 401:
                        case 402:
                            this.kind = value;
                            break;
                    }
                    break;
                }
                // Tag 16 is field 2 as a varint. A value such as 9 falls outside 0 through 8 and
                // is ignored.
                case 16: {
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            this.mode = value;
                            break;
                    }
                    break;
                }
                case 26: {
                    // The existing instance is reused, so a second field-3 entry in the input
                    // merges into the first instead of replacing it. The same pattern applies to
                    // fields 5 and 6.
                    if (this.detail == null) {
                        this.detail = new LabelSet();
                    }
                    input.readMessage(this.detail);
                    break;
                }
                case 32: {
                    // There is no filtering, and when field 4 appears more than once the last
                    // value read wins.
                    this.count = input.readInt32();
                    break;
                }
                case 42: {
                    if (this.extra == null) {
                        this.extra = new LabelSet();
                    }
                    input.readMessage(this.extra);
                    break;
                }
                // Tag 50 is field 6 with length-delimited wire type, (6 << 3) | 2.
                case 50: {
                    if (this.summary == null) {
                        this.summary = new Details();
                    }
                    input.readMessage(this.summary);
                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(
            com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields are written in ascending field number, under the same null checks that
        // computeSerializedSize uses.
        if (this.kind != null) {
            output.writeInt32(1, this.kind.intValue());
        }
        if (this.mode != null) {
            output.writeInt32(2, this.mode.intValue());
        }
        if (this.detail != null) {
            output.writeMessage(3, this.detail);
        }
        if (this.count != null) {
            output.writeInt32(4, this.count.intValue());
        }
        if (this.extra != null) {
            output.writeMessage(5, this.extra);
        }
        if (this.summary != null) {
            output.writeMessage(6, this.summary);
        }
        // Unknown fields and base-class data are written after all known fields.
        super.writeTo(output);
    }
}
