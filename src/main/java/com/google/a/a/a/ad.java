/*
 * Carries a 64-bit integer in field 1 and 32-bit integers in fields 2 to 5, in the protobuf nano
 * format. Field 4 is parsed as an enumeration: only 0 to 4 are stored, and anything else is read
 * and dropped. All fields are immutable boxed values, so clone needs nothing beyond the superclass
 * copy.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class ad extends ExtendableMessageNano<ad> implements Cloneable {
  private Long a = null;
  private Integer b = null;
  private Integer c = null;
  /**
   * Unlike the other fields it has no explicit initializer, but as an object field it still starts
   * at null, meaning absent.
   */
  private Integer d;
  private Integer e = null;

  public ad() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  public final ad clone() {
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
      size += CodedOutputByteBufferNano.computeInt64Size(1, this.a);
    if (this.b != null)
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
    if (this.c != null)
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
    if (this.d != null)
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.d);
    if (this.e != null)
      size += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
    return size;
  }

  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano in)
      throws IOException {
    int value;
    // Loops until readTag returns 0 at the end of the input, or until storeUnknownField reports
    // false for a tag it will not keep.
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
          this.a = in.readInt64();
          break;
        case 16:
          this.b = in.readInt32();
          break;
        case 24:
          this.c = in.readInt32();
          break;
        case 32:
          // The varint is consumed whether or not it is kept; for example, a 7 leaves d at its
          // previous value or null, and is not kept as an unknown field either.
          value = in.readInt32();
          // Values outside the known enum range are ignored.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              this.d = value;
              break;
            default:
              break;
          }
          break;
        case 40:
          this.e = in.readInt32();
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano codedOutput)
      throws IOException {
    if (this.a != null)
      codedOutput.writeInt64(1, this.a);
    if (this.b != null)
      codedOutput.writeInt32(2, this.b);
    if (this.c != null)
      codedOutput.writeInt32(3, this.c);
    if (this.d != null)
      codedOutput.writeInt32(4, this.d);
    if (this.e != null)
      codedOutput.writeInt32(5, this.e);
    super.writeTo(codedOutput);
  }
}
