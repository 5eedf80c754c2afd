/*
 * Carries an optional int32 kind, an optional bool and an optional int32 priority, numbered 1 to
 * 3, and encodes or decodes them in the protobuf nano format. Null means the field is absent, and
 * an absent field is neither counted nor written. mergeFrom reads tags until the stream ends and
 * lets later occurrences of a field overwrite earlier ones. Unrecognised tags are stored by the
 * base class and written back after the known fields.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class SyncFlags
    extends ExtendableMessageNano<SyncFlags>
    implements Cloneable {
    
    /**
     * Accepts only 0, 1 or 2 from input; other values for field 1 are read and dropped.
     */
    private Integer kind;
    // optional int32 kind = 1;
    private Boolean active = null;
    
    // optional bool active = 2;
    private Integer priority = null;
    
    // optional int32 priority = 3;
    public SyncFlags() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    @Override
    public final SyncFlags clone() {
        SyncFlags clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return clone;
    }
    
    /**
     * A bool costs 2 bytes here (tag plus one value byte); a negative int32 such as priority = -1
     * costs 11, since negatives are sign-extended to a ten-byte varint.
     */
    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (kind != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
        }
        if (active != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, active);
        }
        if (priority != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, priority);
        }
        return size;
    }
    
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int number;
        while (true) {
            number = input.readTag();
            if (number == 0) {
                return this;
            }
            switch (number) {
                case 8: {
                    number = input.readInt32();
                    switch (number) {
                        case 0:
                        case 1:
                        case 2:
                            
                            kind = number;
                    }
                    break;
                }
                // Tag 16 is field 2 as a varint; tag 24 below is field 3.
                case 16:
                    active = input.readBool();
                    break;
                case 24:
                    priority = input.readInt32();
                    break;
                default:
                    if (!super.storeUnknownField(input, number)) {
                        return this;
                    }
                    break;
            }
        }
    }
    
    /**
     * Output follows field-number order, with the base class's unknown data last, matching what
     * computeSerializedSize counted.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
        if (kind != null) {
            output.writeInt32(1, kind);
        }
        if (active != null) {
            output.writeBool(2, active);
        }
        if (priority != null) {
            output.writeInt32(3, priority);
        }
        super.writeTo(output);
    }
}
