/*
 * Carries five optional fields in the protobuf nano format: an enumerated value limited to 0
 * through 3 (field 1), a 64-bit integer (field 2), an enumerated value limited to 0 through 2
 * (field 3), and nested am and af messages (fields 4 and 5). Out-of-range enumerated values are
 * read and dropped, repeated nested messages are merged into the existing ones, and clone copies
 * the nested messages so that copies stay independent.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class ai extends ExtendableMessageNano<ai>
    implements Cloneable {

  private Integer a;
  private Long b = null;
  private Integer c;
  private am d = null;
  private af e = null;

  public ai() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  public final ai clone() {
    ai cloned;
    try {
      cloned = super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
    // Only d and e hold mutable objects; the boxed numbers a, b and c can be shared between the
    // original and the copy.
    if (this.d != null)
      cloned.d = this.d.clone();
    if (this.e != null)
      cloned.e = this.e.clone();
    return cloned;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.a != null)
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
    if (this.b != null)
      size += CodedOutputByteBufferNano.computeInt64Size(2, this.b);
    if (this.c != null)
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
    if (this.d != null)
      size += CodedOutputByteBufferNano.computeMessageSize(4,
          this.d);
    if (this.e != null)
      size += CodedOutputByteBufferNano
          .computeMessageSize(5, this.e);
    return size;
  }

  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano in)
      throws IOException {
    // Reused by both enumerated cases to hold the raw number before it is checked.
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
          value = in.readInt32();
          // Values outside the known enum range are ignored.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              this.a = value;
              break;
            default:
              break;
          }
          break;
        case 16:
          this.b = in.readInt64();
          break;
        case 24:
          // Field 3 follows the same rule as field 1 but with a narrower range: a 3 is stored for
          // field 1 and dropped here.
          value = in.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
              this.c = value;
              break;
            default:
              break;
          }
          break;
        case 34:
          if (this.d == null)
            this.d = new am();
          in.readMessage(this.d);
          break;
        case 42:
          // Tag 42 is field 5 with wire type 2 (5 << 3 | 2); the af inside applies its own 0 to 2
          // check to its value.
          if (this.e == null)
            this.e = new af();
          in.readMessage(this.e);
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano codedOutput)
      throws IOException {
    if (this.a != null)
      codedOutput.writeInt32(1, this.a);
    if (this.b != null)
      codedOutput.writeInt64(2, this.b);
    if (this.c != null)
      codedOutput.writeInt32(3, this.c);
    if (this.d != null)
      codedOutput.writeMessage(4, this.d);
    if (this.e != null)
      codedOutput.writeMessage(5, this.e);
    super.writeTo(codedOutput);
  }
}
