/*
 * Holds up to four optional bd sub-messages as protobuf nano fields 1 through 4 and converts them
 * to and from the wire format. mergeFrom reads each length-delimited field into its slot. writeTo
 * emits the set slots in field order, then any unknown fields kept during parsing, and
 * computeSerializedSize must count exactly what writeTo emits. clone deep-copies the sub-messages
 * so the copy can be changed without touching the original.
 */
package com.google.a.a.a;

import java.io.IOException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class bc extends
        ExtendableMessageNano<bc> implements Cloneable {

    /**
     * Field 1; null means absent, so it is neither sized nor written.
     */
    private bd a = null;

    private bd b = null;

    private bd c = null;

    private bd d = null;

    public bc() {
        // -1 marks the serialized size as not yet computed, so the nano base class computes and
        // caches it on first request.
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public bc clone() {
        bc cloned;
        try {
            // super.clone copies references only, so each non-null sub-message is replaced below
            // with its own clone; without that, the copy and the original would share and mutate
            // the same bd.
            cloned = (bc) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
        if (this.a != null) {
            cloned.a = this.a.clone();
        }
        if (this.b != null) {
            cloned.b = this.b.clone();
        }
        if (this.c != null) {
            cloned.c = this.c.clone();
        }
        if (this.d != null) {
            cloned.d = this.d.clone();
        }
        return cloned;
    }

    @Override
    protected int computeSerializedSize() {
        // Starts from the size of any unknown fields kept by the base class; each present field
        // then adds its tag, a length prefix and the sub-message's own size.
        int cachedSize = super.computeSerializedSize();
        if (this.a != null) {
            cachedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.a);
        }
        if (this.b != null) {
            cachedSize += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
        }
        if (this.c != null) {
            cachedSize += CodedOutputByteBufferNano.computeMessageSize(3, this.c);
        }
        if (this.d != null) {
            cachedSize += CodedOutputByteBufferNano.computeMessageSize(4, this.d);
        }
        return cachedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Tags combine field number and wire type as (field << 3) | type; for example 10 is
            // field 1 with type 2 (length-delimited), and 34 is field 4.
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 means the input is exhausted.
                case 0:
                    return this;
                default:
                    {
                        // Unrecognised tags are kept so writeTo can emit them again; a false
                        // return ends this message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                case 10:
                    {
                        // An existing bd is reused, so a repeated field 1 merges into it instead
                        // of replacing it; the same holds for fields 2 to 4 below.
                        if (this.a == null) {
                            this.a = new bd();
                        }
                        input.readMessage(this.a);
                        break;
                    }
                case 18:
                    {
                        if (this.b == null) {
                            this.b = new bd();
                        }
                        input.readMessage(this.b);
                        break;
                    }
                case 26:
                    {
                        if (this.c == null) {
                            this.c = new bd();
                        }
                        input.readMessage(this.c);
                        break;
                    }
                case 34:
                    {
                        if (this.d == null) {
                            this.d = new bd();
                        }
                        input.readMessage(this.d);
                        break;
                    }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.a != null) {
            output.writeMessage(1, this.a);
        }
        if (this.b != null) {
            output.writeMessage(2, this.b);
        }
        if (this.c != null) {
            output.writeMessage(3, this.c);
        }
        if (this.d != null) {
            output.writeMessage(4, this.d);
        }
        // Unknown fields go after the known ones, matching the order in which
        // computeSerializedSize counts them.
        super.writeTo(output);
    }
}
