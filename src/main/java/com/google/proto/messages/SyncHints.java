/*
 * Wraps three optional int32 fields numbered 1 to 3 and converts them to and from the protobuf
 * nano wire format, counting, writing and parsing each field only when it is present. Of the
 * three, only the field-2 value is range-checked while parsing. Any other tag is kept by the base
 * class and re-emitted after the known fields.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class SyncHints
    extends ExtendableMessageNano<SyncHints>
    implements Cloneable {
    
    /**
     * Field 1; stores any int32 read, negatives included, and the last occurrence wins.
     */
    private Integer level = null;
    /**
     * Field 2; mergeFrom keeps it only for 0 through 4, so reading 7 leaves the earlier value,
     * possibly null, untouched.
     */
    private Integer mode;
    // optional int32 mode = 2;
    private Integer count = null;
    // optional int32 count = 3;
    
    public SyncHints() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    @Override
    public final SyncHints clone() {
        SyncHints clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return clone;
    }
    
    /**
     * Example: level = 1, mode = 2 and count = 300 give 2 + 2 + 3 = 7 bytes, because 300 needs a
     * two-byte varint.
     */
    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (level != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, level);
        }
        if (mode != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, mode);
        }
        if (count != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, count);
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
                case 8:
                    level = input.readInt32();
                    break;
                // The value is always consumed before the check, so the next tag is read from the
                // right position.
                case 16: {
                    number = input.readInt32();
                    switch (number) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            
                            mode = number;
                    }
                    break;
                }
                case 24:
                    count = input.readInt32();
                    break;
                default:
                    // On a false return, parsing ends early and the partly filled message is
                    // returned.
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
        if (level != null) {
            output.writeInt32(1, level);
        }
        if (mode != null) {
            output.writeInt32(2, mode);
        }
        if (count != null) {
            output.writeInt32(3, count);
        }
        super.writeTo(output);
    }
}
