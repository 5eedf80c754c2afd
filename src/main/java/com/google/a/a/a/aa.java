/*
 * Carries two optional strings, fields 1 and 2, to and from the protobuf nano wire format.
 * mergeFrom fills them from a stream, while computeSerializedSize and writeTo must include exactly
 * the same fields, because the byte count is worked out before the bytes are written. A null field
 * counts as absent and produces no output.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class aa extends ExtendableMessageNano<aa>
    implements Cloneable {

  private String a = null;
  private String b = null;

  public aa() {
    // A cachedSize of -1 means no size has been computed yet.
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  public final aa clone() {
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
      size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
    if (this.b != null)
      size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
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
          if (!super.storeUnknownField(in, tag))
            return this;
          break;
        case 10:
          // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); a later copy of the field overwrites
          // this one.
          this.a = in.readString();
          break;
        case 18:
          this.b = in.readString();
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano codedOutput)
      throws IOException {
    if (this.a != null)
      codedOutput.writeString(1, this.a);
    if (this.b != null)
      codedOutput.writeString(2, this.b);
    super.writeTo(codedOutput);
  }
}
