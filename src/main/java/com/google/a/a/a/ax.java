/*
 * Holds an enum-like int32 at field 1 and an optional string at field 2. Parsing keeps field 1
 * only when it lies in 0 to 3, while writeTo and computeSerializedSize emit each non-null field in
 * field order. Unknown fields are appended at the end.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class ax extends ExtendableMessageNano<ax>
    implements Cloneable {

  /**
   * Parsing only ever sets this to 0 through 3; writeTo does not check the range again.
   */
  private Integer a;
  private String b = null;

  public ax() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final ax clone() {
    ax clone = null;
    try {
       // Both fields are immutable, so a shallow copy is enough.
       clone = (ax)super.clone();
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
      size += CodedOutputByteBufferNano.computeStringSize(2, b);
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
          // An out-of-range value such as 7 is consumed from the stream, but a keeps whatever it
          // held before.
          int value = input.readInt32();
          // values outside the known range are ignored
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              a = value;
              break;
          }
          break;
        }
        case 18: {
          // Tag 18 is field 2, length-delimited; readString decodes the bytes as UTF-8.
          b = input.readString();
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
      output.writeString(2, b);
    }
    // Unknown fields come after the known ones in the output.
    super.writeTo(output);
  }
}
