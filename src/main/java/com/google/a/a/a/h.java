/*
 * Holds four optional values and converts them to and from protobuf wire format through the nano
 * runtime: an int32 at field 1, kept on parse only when 0, 1 or 2, booleans at fields 2 and 3, and
 * an unrestricted int32 at field 4. mergeFrom fills fields from tags until the input ends.
 * computeSerializedSize and writeTo cover the same non-null fields in field order, so the computed
 * size matches the bytes written.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class h extends
        ExtendableMessageNano<h> implements Cloneable {
    /**
     * Each field is null until parsed or set, and null fields are neither sized nor written.
     */
    private Integer a = null;
    private Boolean b = null;
    private Boolean c = null;
    private Integer d = null;

    public h() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public h clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.c);
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.d);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return this;
            // Tag 8 is field 1 as a varint. An out-of-range value such as 5 is consumed but stored
            // nowhere, so a keeps its earlier value.
            case 8: {
                int value = input.readInt32();
                // only the known enum values 0..2 are kept
                switch (value) {
                case 0:
                case 1:
                case 2:
                    this.a = value;
                    break;
                }
                break;
            }
            // Tags 16 and 24 are fields 2 and 3 as varints (2 << 3 and 3 << 3). Each bool takes
            // one byte after its one-byte tag.
            case 16: {
                this.b = input.readBool();
                break;
            }
            case 24: {
                this.c = input.readBool();
                break;
            }
            // Tag 32 is field 4 (4 << 3 | 0); unlike field 1, any int32 is accepted here.
            case 32: {
                this.d = input.readInt32();
                break;
            }
            default: {
                // A false return, which the runtime gives when it cannot skip the tag (such as an
                // end-group tag), ends parsing with the fields read so far.
                if (!super.storeUnknownField(input, tag)) {
                    return this;
                }
                break;
            }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.a != null) {
            output.writeInt32(1, this.a);
        }
        if (this.b != null) {
            output.writeBool(2, this.b);
        }
        if (this.c != null) {
            output.writeBool(3, this.c);
        }
        if (this.d != null) {
            output.writeInt32(4, this.d);
        }
        // Base-class extensions and unknown fields go after all four known fields.
        super.writeTo(output);
    }
}
