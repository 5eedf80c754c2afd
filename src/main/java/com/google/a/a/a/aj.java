/*
 * Carries two optional 32-bit integers, fields 1 and 2, in the protobuf nano format.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class aj extends ExtendableMessageNano<aj>
    implements Cloneable {

  private Integer a = null;
  private Integer b = null;

  public aj() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  public final aj clone() {
    try {
      // Both fields are immutable Integers, so they need no further copying after the superclass
      // copy.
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
    if (this.b != null)
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
    return size;
  }

  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano in)
      throws IOException {
    while (true) {
      int tag = in.readTag();
      switch (tag) {
        case 0:
          return this;
        default:
          // For any other tag, storeUnknownField keeps the field when it can; a false result ends
          // the parse and returns what was read so far.
          if (!super.storeUnknownField(in, tag))
            return this;
          break;
        case 8:
          this.a = in.readInt32();
          break;
        case 16:
          this.b = in.readInt32();
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano codedOutput)
      throws IOException {
    if (this.a != null)
      codedOutput.writeInt32(1, this.a);
    if (this.b != null)
      codedOutput.writeInt32(2, this.b);
    // Superclass output comes last, after fields 1 and 2, so extension and unknown-field data
    // follow the known fields on the wire.
    super.writeTo(codedOutput);
  }
}
