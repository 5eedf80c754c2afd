/*
 * Holds a message built from other nano messages and converts it to and from protobuf wire format.
 * It has ten singular sub-messages, at fields 1, 2, 4 to 9, 11 and 12, and two repeated ones: n at
 * field 3 and k at field 10. Parsing merges: a singular sub-message is created the first time its
 * tag appears, and later occurrences merge into that same instance, while repeated occurrences are
 * appended to the existing arrays. clone deep-copies every sub-message. computeSerializedSize and
 * writeTo cover the same non-null fields and array elements in field order, so the computed size
 * matches the bytes written.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class j extends
        ExtendableMessageNano<j> implements Cloneable {
    /**
     * Each singular sub-message stays null until parsed or set, and null means the field is absent
     * on the wire.
     */
    private i a = null;
    private bi b = null;
    private n[] c = n.a();
    private m d = null;
    private u e = null;
    private p f = null;
    private q g = null;
    private s h = null;
    private t i = null;
    /**
     * Starts as the shared zero-length array from k.a(), so an unset list has length 0 and
     * instances share that one array until parsing replaces it.
     */
    private k[] j = k.a();
    private o k_2 = null;
    private r l = null;

    public j() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public j clone() {
        j copy;
        try {
            copy = super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // Each sub-message is cloned separately, because super.clone alone would leave the copy
        // pointing at the same mutable instances.
        if (this.a != null) {
            copy.a = this.a.clone();
        }
        if (this.b != null) {
            copy.b = this.b.clone();
        }
        // A null or empty array keeps the reference copied by super.clone, since a zero-length
        // array has no slots to change and parsing replaces arrays rather than growing them.
        if (this.c != null && this.c.length > 0) {
            copy.c = new n[this.c.length];
            for (int i = 0; i < this.c.length; ++i) {
                // Null slots stay null in the copy.
                if (this.c[i] != null) {
                    copy.c[i] = this.c[i].clone();
                }
            }
        }
        if (this.d != null) {
            copy.d = this.d.clone();
        }
        if (this.e != null) {
            copy.e = this.e.clone();
        }
        if (this.f != null) {
            copy.f = this.f.clone();
        }
        if (this.g != null) {
            copy.g = this.g.clone();
        }
        if (this.h != null) {
            copy.h = this.h.clone();
        }
        if (this.i != null) {
            copy.i = this.i.clone();
        }
        // Same element-wise deep copy as field 3, applied to the k entries.
        if (this.j != null && this.j.length > 0) {
            copy.j = new k[this.j.length];
            for (int i = 0; i < this.j.length; ++i) {
                if (this.j[i] != null) {
                    copy.j[i] = this.j[i].clone();
                }
            }
        }
        if (this.k_2 != null) {
            copy.k_2 = this.k_2.clone();
        }
        if (this.l != null) {
            copy.l = this.l.clone();
        }
        return copy;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // computeMessageSize counts the tag, the length prefix and the sub-message's own
        // serialized size.
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
        }
        // Each non-null element counts as its own occurrence of field 3. Null elements are skipped
        // here and in writeTo alike, so they never reach the output.
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; i++) {
                final n element = this.c[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, this.d);
        }
        if (this.e != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.e);
        }
        if (this.f != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, this.f);
        }
        if (this.g != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, this.g);
        }
        if (this.h != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, this.h);
        }
        if (this.i != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, this.i);
        }
        if (this.j != null && this.j.length > 0) {
            for (int i = 0; i < this.j.length; i++) {
                final k element = this.j[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                }
            }
        }
        if (this.k_2 != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, this.k_2);
        }
        if (this.l != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(12, this.l);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
            case 0:
                return this;
            // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2).
            case 10: {
                if (this.a == null) {
                    this.a = new i();
                }
                // readMessage reads the length prefix and merges that many bytes into the given
                // instance, so repeated occurrences of field 1 combine into one i.
                input.readMessage(this.a);
                break;
            }
            case 18: {
                if (this.b == null) {
                    this.b = new bi();
                }
                input.readMessage(this.b);
                break;
            }
            case 26: {
                // Counts how many field-3 entries follow back to back, including the current one,
                // and rewinds the input, so the array can be grown once.
                final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                // New entries are appended after existing ones. For example, 2 existing elements
                // and 3 consecutive tags give a 5-slot array filled at indices 2, 3 and 4.
                int i = this.c == null ? 0 : this.c.length;
                final n[] newArray = new n[i + arrayLength];
                if (i != 0) {
                    System.arraycopy(this.c, 0, newArray, 0, i);
                }
                // Every new entry except the last is read, then the tag 26 that precedes the next
                // entry is consumed; that tag was already counted, so its value is not checked.
                for (; i < newArray.length - 1; ++i) {
                    newArray[i] = new n();
                    input.readMessage(newArray[i]);
                    input.readTag();
                }
                // The last entry is read without a following readTag, leaving the next distinct
                // tag for the outer loop.
                newArray[i] = new n();
                input.readMessage(newArray[i]);
                this.c = newArray;
                break;
            }
            case 34: {
                if (this.d == null) {
                    this.d = new m();
                }
                input.readMessage(this.d);
                break;
            }
            case 42: {
                if (this.e == null) {
                    this.e = new u();
                }
                input.readMessage(this.e);
                break;
            }
            case 50: {
                if (this.f == null) {
                    this.f = new p();
                }
                input.readMessage(this.f);
                break;
            }
            case 58: {
                if (this.g == null) {
                    this.g = new q();
                }
                input.readMessage(this.g);
                break;
            }
            case 66: {
                if (this.h == null) {
                    this.h = new s();
                }
                input.readMessage(this.h);
                break;
            }
            case 74: {
                if (this.i == null) {
                    this.i = new t();
                }
                input.readMessage(this.i);
                break;
            }
            case 82: {
                // Same append scheme as field 3, for the k entries of field 10 (tag 82 = 10 << 3 |
                // 2).
                final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                int i = this.j == null ? 0 : this.j.length;
                final k[] newArray = new k[i + arrayLength];
                if (i != 0) {
                    System.arraycopy(this.j, 0, newArray, 0, i);
                }
                for (; i < newArray.length - 1; ++i) {
                    newArray[i] = new k();
                    input.readMessage(newArray[i]);
                    input.readTag();
                }
                newArray[i] = new k();
                input.readMessage(newArray[i]);
                this.j = newArray;
                break;
            }
            // Tag 90 is field 11 (11 << 3 | 2) and tag 98 below is field 12.
            case 90: {
                if (this.k_2 == null) {
                    this.k_2 = new o();
                }
                input.readMessage(this.k_2);
                break;
            }
            case 98: {
                if (this.l == null) {
                    this.l = new r();
                }
                input.readMessage(this.l);
                break;
            }
            default: {
                // Other tags are stored as unknown fields; a false return, as for an end-group
                // tag, ends parsing.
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
            output.writeMessage(1, this.a);
        }
        if (this.b != null) {
            output.writeMessage(2, this.b);
        }
        // Writes each non-null element as a separate field-3 record, matching the count made in
        // computeSerializedSize.
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; i++) {
                final n element = this.c[i];
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        if (this.d != null) {
            output.writeMessage(4, this.d);
        }
        if (this.e != null) {
            output.writeMessage(5, this.e);
        }
        if (this.f != null) {
            output.writeMessage(6, this.f);
        }
        if (this.g != null) {
            output.writeMessage(7, this.g);
        }
        if (this.h != null) {
            output.writeMessage(8, this.h);
        }
        if (this.i != null) {
            output.writeMessage(9, this.i);
        }
        if (this.j != null && this.j.length > 0) {
            for (int i = 0; i < this.j.length; i++) {
                final k element = this.j[i];
                if (element != null) {
                    output.writeMessage(10, element);
                }
            }
        }
        if (this.k_2 != null) {
            output.writeMessage(11, this.k_2);
        }
        if (this.l != null) {
            output.writeMessage(12, this.l);
        }
        // Extensions and unknown fields follow all known fields.
        super.writeTo(output);
    }
}
