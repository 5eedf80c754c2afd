/*
 * Holds two optional int64 values at fields 1 and 2. Each is encoded as a plain varint, decoded
 * without any range check, and written in field order when non-null, with unknown fields appended
 * last.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class ba extends ExtendableMessageNano<ba>
    implements Cloneable {

  private Long a = null;
  private Long b = null;

  public ba() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final ba clone() {
    ba clone = null;
    try {
       // Both fields are immutable Longs, so a shallow copy is enough.
       clone = (ba)super.clone();
    } catch (CloneNotSupportedException e) {
       throw new AssertionError(e);
    }
    return clone;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (a != null) {
      // A plain varint makes negative values costly: -1 takes ten varint bytes plus the tag, 11 in
      // all, while 300 takes 1 + 2 = 3.
      size += CodedOutputByteBufferNano.computeInt64Size(1, a);
    }
    if (b != null) {
      size += CodedOutputByteBufferNano.computeInt64Size(2, b);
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
        case 8: {
          // Tags 8 and 16 are fields 1 and 2 as varints; any 64-bit value is accepted.
          a = input.readInt64();
          break;
        }
        case 16: {
          b = input.readInt64();
          break;
        }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (a != null) {
      output.writeInt64(1, a);
    }
    if (b != null) {
      output.writeInt64(2, b);
    }
    // Unknown fields are written after the two known ones.
    super.writeTo(output);
  }
}
