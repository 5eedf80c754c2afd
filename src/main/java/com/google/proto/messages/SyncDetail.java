/*
 * Holds two optional int32 values and two optional strings, numbered 1 to 4 on the wire, and moves
 * them between objects and the protobuf nano encoding. A null field means absent, so
 * computeSerializedSize and writeTo skip it, and mergeFrom fills it only when its tag appears.
 * Tags outside 1 to 4 go to the base class, which keeps them for writeTo to emit again after the
 * known fields.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class SyncDetail
    extends ExtendableMessageNano<SyncDetail>
    implements Cloneable {
    
    /**
     * From input, only 0, 4 or 5 is ever stored here; any other number read for field 1 is
     * discarded and the previous value stays.
     */
    private Integer type;
    
    // optional int32 type = 1;
    private Integer subtype = null;
    
    // optional int32 subtype = 2;
    private String name = null;
    
    // optional string name = 3;
    private String value = null;
    
    // optional string value = 4;
    public SyncDetail() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    /**
     * super.clone copies references, which is enough because every field declared here holds an
     * immutable Integer or String; the AssertionError covers a case that Cloneable rules out.
     */
    @Override
    public final SyncDetail clone() {
        SyncDetail clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return clone;
    }
    
    /**
     * Example: type = 5 and name = "abc" add 2 bytes (tag plus a one-byte varint) and 5 bytes
     * (tag, length byte, three characters) to the base count of unknown fields.
     */
    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        }
        if (subtype != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, subtype);
        }
        if (name != null) {
            size += CodedOutputByteBufferNano.computeStringSize(3, name);
        }
        if (value != null) {
            size += CodedOutputByteBufferNano.computeStringSize(4, value);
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
                // Tag 8 is field 1 as a varint (1 << 3 | 0); the value is read before it is
                // filtered, so the stream always advances past it.
                case 8: {
                    number = input.readInt32();
                    switch (number) {
                        case 0:
                        case 4:
                        case 5:
                            
                            type = number;
                    }
                    break;
                }
                case 16:
                    subtype = input.readInt32();
                    break;
                case 26:
                    name = input.readString();
                    break;
                case 34:
                    value = input.readString();
                    break;
                default:
                    // A false return stops parsing and hands back what was read so far.
                    if (!super.storeUnknownField(input, number)) {
                        return this;
                    }
                    break;
            }
        }
    }
    
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
        if (type != null) {
            output.writeInt32(1, type);
        }
        if (subtype != null) {
            output.writeInt32(2, subtype);
        }
        if (name != null) {
            output.writeString(3, name);
        }
        if (value != null) {
            output.writeString(4, value);
        }
        super.writeTo(output);
    }
}
