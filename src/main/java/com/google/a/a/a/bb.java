/*
 * Wraps a single optional nested bc message at field 1. Parsing creates the bc on first sight and
 * merges later occurrences into it, clone deep-copies it, and the size and write methods include
 * it only when it is non-null.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class bb extends ExtendableMessageNano<bb>
    implements Cloneable {

  public bb() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final bb clone() {
    bb clone = null;
    try {
       clone = (bb)super.clone();
    } catch (CloneNotSupportedException e) {
       throw new AssertionError(e);
    }
    // The nested message is cloned so that the copy does not share a mutable bc with this
    // instance.
    if (this.a != null) {
      clone.a = this.a.clone();
    }
    return clone;
  }

  private bc a = null;

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (a != null) {
      // The size covers the tag, the length prefix and bc's own serialized size, which is computed
      // recursively.
      size += CodedOutputByteBufferNano.computeMessageSize(1, a);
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
        case 10: {
          // Tag 10 is field 1, length-delimited. readMessage reads the length prefix and parses
          // exactly that many bytes into a.
          if (a == null) {
            a = new bc();
          }
          input.readMessage(a);
          break;
        }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (a != null) {
      output.writeMessage(1, a);
    }
    // Unknown fields are appended after field 1.
    super.writeTo(output);
  }
}
