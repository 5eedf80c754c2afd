/*
 * Holds three optional strings at fields 1, 2 and 3. It parses them from, and writes them to, the
 * wire format in that order, skipping any that are null, and keeps unrecognized fields for output.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class ay extends ExtendableMessageNano<ay>
    implements Cloneable {

  private String a = null;
  private String b = null;
  private String c = null;

  public ay() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final ay clone() {
    ay clone = null;
    try {
       // Strings are immutable, so a shallow copy is enough.
       clone = (ay)super.clone();
    } catch (CloneNotSupportedException e) {
       throw new AssertionError(e);
    }
    return clone;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (a != null) {
      // The string size counts the tag, a varint length and the UTF-8 bytes, so "ab" at field 1
      // costs 1 + 1 + 2 = 4 bytes.
      size += CodedOutputByteBufferNano.computeStringSize(1, a);
    }
    if (b != null) {
      size += CodedOutputByteBufferNano.computeStringSize(2, b);
    }
    if (c != null) {
      size += CodedOutputByteBufferNano.computeStringSize(3, c);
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
        // Tags 10, 18 and 26 are fields 1, 2 and 3, each length-delimited. A repeated occurrence
        // of the same field replaces the earlier string.
        case 10: {
          a = input.readString();
          break;
        }
        case 18: {
          b = input.readString();
          break;
        }
        case 26: {
          c = input.readString();
          break;
        }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (a != null) {
      output.writeString(1, a);
    }
    if (b != null) {
      output.writeString(2, b);
    }
    if (c != null) {
      output.writeString(3, c);
    }
    // Unknown fields are written last.
    super.writeTo(output);
  }
}
