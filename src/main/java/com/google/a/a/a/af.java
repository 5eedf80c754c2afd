/*
 * Carries a single optional enumerated value, field 1, in the protobuf nano format, accepting only
 * 0, 1 and 2 when parsing. Other values are read and discarded, leaving the field as it was.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class af extends ExtendableMessageNano<af>
    implements Cloneable {

  /**
   * Null means the field is absent; then writeTo emits nothing and the size adds no bytes.
   */
  private Integer a;

  public af() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  public final af clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.a != null)
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
    return size;
  }

  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano in)
      throws IOException {
    int value;
    while (true) {
      int tag = in.readTag();
      switch (tag) {
        case 0:
          return this;
        default:
          if (!super.storeUnknownField(in, tag))
            return this;
          break;
        case 8:
          // Tag 8 is field 1 as a varint; an input of 5 is consumed but not stored, and no
          // unknown-field entry is made for it.
          value = in.readInt32();
          // Values outside the known enum range are ignored.
          switch (value) {
            case 0:
            case 1:
            case 2:
              this.a = value;
              break;
            default:
              break;
          }
          break;
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano codedOutput)
      throws IOException {
    if (this.a != null) {
      codedOutput.writeInt32(1, this.a);
    }
    super.writeTo(codedOutput);
  }
}
