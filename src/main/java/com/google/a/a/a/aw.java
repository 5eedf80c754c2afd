/*
 * Wraps one optional float at field 1, encoding and decoding it with the nano runtime while
 * keeping any other fields it meets as unknown data.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class aw extends ExtendableMessageNano<aw>
    implements Cloneable {

  private Float a = null;

  public aw() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final aw clone() {
    aw clone = null;
    try {
       // A shallow copy is enough since the only field is an immutable Float.
       clone = (aw)super.clone();
    } catch (CloneNotSupportedException e) {
       throw new AssertionError(e);
    }
    return clone;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (a != null) {
      // A set float costs a one-byte tag plus four fixed bytes, 5 in all.
      size += CodedOutputByteBufferNano.computeFloatSize(1, a);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!super.storeUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 13 is 1 << 3 | 5: field 1 with wire type 5, a fixed 32-bit value, rather than the
        // varint tag 8.
        case 13: {
          a = input.readFloat();
          break;
        }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (a != null) {
      output.writeFloat(1, a);
    }
    super.writeTo(output);
  }
}
