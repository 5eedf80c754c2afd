/*
 * Holds up to four optional nested messages, of types e, h, f and g, as fields 1 to 4, and
 * converts them to and from protobuf wire format with the nano runtime. Each field is a
 * length-delimited sub-message, and a null field is absent and skipped when sizing and writing.
 * mergeFrom merges new data into a sub-message that already exists instead of replacing it. clone
 * replaces each present sub-message with that sub-message's own clone.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class d extends ExtendableMessageNano<d> implements Cloneable {

    private e a;
    private h b;
    private f c;
    private g d;

    public d() {
        super();
        this.a = null;
        this.b = null;
        this.c = null;
        this.d = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final d clone() {
        d copy;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }

        // Each present sub-message in the copy is replaced by the result of its own clone().
        // Absent ones stay null.
        if (this.a != null) {
            copy.a = this.a.clone();
        }

        if (this.b != null) {
            copy.b = this.b.clone();
        }

        if (this.c != null) {
            copy.c = this.c.clone();
        }

        if (this.d != null) {
            copy.d = this.d.clone();
        }
        return copy;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.a != null) {
            // computeMessageSize counts the tag, the length prefix and the sub-message's own
            // serialized size.
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.c);
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, this.d);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        while (true) {
            tag = input.readTag();
            if (tag == 0) {
                break;
            }

            switch (tag) {
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). Tags 18, 26 and 34 are fields 2
                // to 4, encoded the same way.
                case 10: {
                    // An existing sub-message is reused, so readMessage merges the new bytes into
                    // it. A second field-1 entry changes only the values it carries, and the rest
                    // keep those from the first.
                    if (this.a == null) {
                        this.a = new e();
                    }
                    input.readMessage(this.a);
                    continue;
                }
                case 18: {
                    if (this.b == null) {
                        this.b = new h();
                    }
                    input.readMessage(this.b);
                    continue;
                }
                case 26:
                    if (this.c == null) {
                        this.c = new f();
                    }
                    input.readMessage(this.c);
                    continue;
                case 34:
                    if (this.d == null) {
                        this.d = new g();
                    }
                    input.readMessage(this.d);
                    continue;
                default:
                    // storeUnknownField keeps unrecognised tags. A false return drops through both
                    // breaks and ends the parse.
                    if (super.storeUnknownField(input, tag)) {
                        continue;
                    }
                    break;
            }
            break;
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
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
        // Unknown fields follow the four sub-messages.
        super.writeTo(output);
    }
}
