/*
 * Holds three optional int32 values and four repeated lists of ab messages as fields 1 to 7, and
 * converts them to and from protobuf wire format with the nano runtime. mergeFrom appends each run
 * of list entries to the existing array, so parsing twice into the same object accumulates
 * elements, while a later scalar value replaces an earlier one. computeSerializedSize and writeTo
 * walk the same fields in the same order. Both skip unset scalars and null slots inside the
 * arrays, so the computed size matches the written bytes. clone gives the copy new arrays that
 * hold each element's clone.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class c extends ExtendableMessageNano<c> implements Cloneable {
    private Integer a;
    private Integer b;
    private Integer c;
    private ab[] d;
    private ab[] e;
    private ab[] f;
    private ab[] g;

    public c() {
        super();
        this.b = null;
        this.c = null;
        // Each list field is initialised from ab.a(). Every later use in this class still checks
        // the array for null before touching it.
        this.d = ab.a();
        this.e = ab.a();
        this.f = ab.a();
        this.g = ab.a();
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final c clone() {
        c copy;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }

        // Null or empty arrays keep the reference the shallow super.clone copied from the
        // original. Only non-empty arrays get a fresh array of the same length.
        if (this.d != null && this.d.length > 0) {
            copy.d = new ab[this.d.length];
            for (int i = 0; i < this.d.length; i++) {
                // Null slots stay null in the copy, and every other element is replaced by the
                // result of its own clone().
                if (this.d[i] != null) {
                    copy.d[i] = this.d[i].clone();
                }
            }
        }

        if (this.e != null && this.e.length > 0) {
            copy.e = new ab[this.e.length];
            for (int i = 0; i < this.e.length; i++) {
                if (this.e[i] != null) {
                    copy.e[i] = this.e[i].clone();
                }
            }
        }

        if (this.f != null && this.f.length > 0) {
            copy.f = new ab[this.f.length];
            for (int i = 0; i < this.f.length; i++) {
                if (this.f[i] != null) {
                    copy.f[i] = this.f[i].clone();
                }
            }
        }

        if (this.g != null && this.g.length > 0) {
            copy.g = new ab[this.g.length];
            for (int i = 0; i < this.g.length; i++) {
                if (this.g[i] != null) {
                    copy.g[i] = this.g[i].clone();
                }
            }
        }
        return copy;
    }

    @Override
    protected final int computeSerializedSize() {
        // The superclass part counts the unknown fields it kept during parsing, so they are
        // included in the total.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
        }
        // Each non-null element adds its tag, a length varint and its own serialized size. Null
        // slots add nothing, which matches writeTo skipping them.
        if (this.d != null && this.d.length > 0) {
            for (int i = 0; i < this.d.length; i++) {
                ab element = this.d[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                }
            }
        }
        if (this.e != null && this.e.length > 0) {
            for (int i = 0; i < this.e.length; i++) {
                ab element = this.e[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                }
            }
        }
        if (this.f != null && this.f.length > 0) {
            for (int i = 0; i < this.f.length; i++) {
                ab element = this.f[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                }
            }
        }
        if (this.g != null && this.g.length > 0) {
            for (int i = 0; i < this.g.length; i++) {
                ab element = this.g[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                }
            }
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int tag;
        int value;
        while (true) {
            tag = input.readTag();
            if (tag == 0) {
                break;
            }

            switch (tag) {
                case 8: {
                    value = input.readInt32();
                    // Field 1 accepts only 0 to 3. Other values are read and dropped, so a keeps
                    // its earlier value.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: {
                            this.a = value;
                            continue;
                        }
                    }
                    continue;
                }
                case 16: {
                    this.b = input.readInt32();
                    continue;
                }
                case 24: {
                    this.c = input.readInt32();
                    continue;
                }
                // Tag 34 is field 4 with wire type 2 (4 << 3 | 2), a length-delimited message.
                case 34: {
                    // getRepeatedFieldArrayLength counts how many tag-34 entries follow back to
                    // back from the current position, then leaves the input where it was. This
                    // lets the array grow once for the whole run.
                    value = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = this.d == null ? 0 : this.d.length;
                    ab[] newArray = new ab[i + value];
                    if (i != 0) {
                        System.arraycopy(this.d, 0, newArray, 0, i);
                    }

                    // Every element except the last is followed by readTag, which consumes the
                    // next tag 34 of the run. The last element's trailing tag is left for the
                    // outer loop. Example: with 2 existing entries and a run of 3, newArray has 5
                    // slots; slots 2 and 3 are read in this loop and slot 4 below it.
                    while (i < newArray.length - 1) {
                        newArray[i] = new ab();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }

                    newArray[i] = new ab();
                    input.readMessage(newArray[i]);
                    // The field is swapped only after the whole run is read, so an exception from
                    // readMessage leaves d holding its previous array.
                    this.d = newArray;
                    continue;
                }
                // Tags 42, 50 and 58 are fields 5, 6 and 7, each length-delimited and handled
                // exactly like field 4 above.
                case 42: {
                    value = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = this.e == null ? 0 : this.e.length;
                    ab[] newArray = new ab[i + value];
                    if (i != 0) {
                        System.arraycopy(this.e, 0, newArray, 0, i);
                    }

                    while (i < newArray.length - 1) {
                        newArray[i] = new ab();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }

                    newArray[i] = new ab();
                    input.readMessage(newArray[i]);
                    this.e = newArray;
                    continue;
                }
                case 50: {
                    value = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    int i = this.f == null ? 0 : this.f.length;
                    ab[] newArray = new ab[i + value];
                    if (i != 0) {
                        System.arraycopy(this.f, 0, newArray, 0, i);
                    }

                    while (i < newArray.length - 1) {
                        newArray[i] = new ab();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }

                    newArray[i] = new ab();
                    input.readMessage(newArray[i]);
                    this.f = newArray;
                    continue;
                }
                case 58: {
                    value = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                    int i = this.g == null ? 0 : this.g.length;
                    ab[] newArray = new ab[i + value];
                    if (i != 0) {
                        System.arraycopy(this.g, 0, newArray, 0, i);
                    }

                    while (i < newArray.length - 1) {
                        newArray[i] = new ab();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }

                    newArray[i] = new ab();
                    input.readMessage(newArray[i]);
                    this.g = newArray;
                    continue;
                }
                default: {
                    // Unrecognised tags are kept by the superclass. A false return, as for an
                    // end-group tag, reaches the break and stops parsing.
                    if (super.storeUnknownField(input, tag)) {
                        continue;
                    }
                }
            }
            break;
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.a != null) {
            output.writeInt32(1, this.a);
        }
        if (this.b != null) {
            output.writeInt32(2, this.b);
        }
        if (this.c != null) {
            output.writeInt32(3, this.c);
        }
        // Each list element is written as its own field-4 entry in array order, so a parser
        // rebuilds the list in the same order.
        if (this.d != null && this.d.length > 0) {
            for (int i = 0; i < this.d.length; i++) {
                ab element = this.d[i];
                if (element != null) {
                    output.writeMessage(4, element);
                }
            }
        }
        if (this.e != null && this.e.length > 0) {
            for (int i = 0; i < this.e.length; i++) {
                ab element = this.e[i];
                if (element != null) {
                    output.writeMessage(5, element);
                }
            }
        }
        if (this.f != null && this.f.length > 0) {
            for (int i = 0; i < this.f.length; i++) {
                ab element = this.f[i];
                if (element != null) {
                    output.writeMessage(6, element);
                }
            }
        }
        if (this.g != null && this.g.length > 0) {
            for (int i = 0; i < this.g.length; i++) {
                ab element = this.g[i];
                if (element != null) {
                    output.writeMessage(7, element);
                }
            }
        }
        // Unknown fields are written after all known fields.
        super.writeTo(output);
    }
}
