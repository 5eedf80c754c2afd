/*
 * Holds two enum-like int32 fields and an optional boolean. mergeFrom accepts field 1 only for
 * values 0 to 4 and field 2 only for 0 to 3. writeTo and computeSerializedSize emit whatever is
 * set, in field order, followed by the preserved unknown fields.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class av extends ExtendableMessageNano<av>
    implements Cloneable {

  /**
   * Having no initializer, a and b still start null like any object field, and null means unset.
   */
  private Integer a;
  private Integer b;
  private Boolean c = null;

  public av() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final av clone() {
    av clone = null;
    try {
       // A shallow copy is enough because every field holds an immutable boxed value.
       clone = (av)super.clone();
    } catch (CloneNotSupportedException e) {
       throw new AssertionError(e);
    }
    return clone;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (a != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, a);
    }
    if (b != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, b);
    }
    if (c != null) {
      size += CodedOutputByteBufferNano.computeBoolSize(3, c);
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
        // Tag 8 is field 1 as a varint. An input value of 5 is read and then dropped, which leaves
        // a at its earlier value or null, and it is not stored as an unknown field either.
        case 8: {
          int value = input.readInt32();
          // values outside the known range are ignored
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              a = value;
              break;
          }
          break;
        }
        // Field 2 allows only 0 to 3, so a 4 that field 1 would accept is discarded here.
        case 16: {
          int value = input.readInt32();
          // values outside the known range are ignored
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              b = value;
              break;
          }
          break;
        }
        case 24: {
          // Any nonzero varint decodes to true.
          c = input.readBool();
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
      output.writeInt32(2, b);
    }
    if (c != null) {
      output.writeBool(3, c);
    }
    super.writeTo(output);
  }
}
