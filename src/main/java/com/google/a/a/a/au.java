/*
 * Holds an optional int32 at field 1 and two optional nested messages, an av at field 2 and an aw
 * at field 3, in the protobuf wire format of the nano runtime. mergeFrom fills the fields from a
 * stream. computeSerializedSize adds up the encoded length of each non-null field, and writeTo
 * emits those fields in field-number order. A null field is left out of both, and unknown fields
 * met while parsing are written back after the known ones.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class au extends ExtendableMessageNano<au>
    implements Cloneable {

  private Integer a = null;

  public au() {
    // A cached size of -1 marks the serialized size as not yet computed, so the runtime calls
    // computeSerializedSize on first use.
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final au clone() {
    au clone = null;
    try {
       clone = (au)super.clone();
    } catch (CloneNotSupportedException e) {
       throw new AssertionError(e);
    }
    // super.clone only copies references, so each nested message is cloned on its own; without
    // this the copy and the original would share and mutate the same av or aw.
    if (this.b != null) {
      clone.b = this.b.clone();
    }
    if (this.c != null) {
      clone.c = this.c.clone();
    }
    return clone;
  }

  private av b = null;
  private aw c = null;

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (a != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, a);
    }
    if (b != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, b);
    }
    if (c != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, c);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      // readTag returns 0 at the end of input. A tag is the field number shifted left three bits,
      // ORed with the wire type: 18 is field 2 with type 2, a length-delimited message.
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // A tag that is not recognized is stored in unknownFieldData; a false result, as for an
          // end-group tag, stops parsing here.
          if (!super.storeUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          a = input.readInt32();
          break;
        }
        case 18: {
          // An existing b is reused, so a second occurrence of field 2 merges into it rather than
          // replacing it; c is handled the same way.
          if (b == null) {
            b = new av();
          }
          input.readMessage(b);
          break;
        }
        case 26: {
          if (c == null) {
            c = new aw();
          }
          input.readMessage(c);
          break;
        }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (a != null) {
      output.writeInt32(1, a);
    }
    if (b != null) {
      output.writeMessage(2, b);
    }
    if (c != null) {
      output.writeMessage(3, c);
    }
    super.writeTo(output);
  }
}
