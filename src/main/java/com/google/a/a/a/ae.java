/*
 * Carries an optional nested aj message as field 1 and an optional boolean as field 2, in the
 * protobuf nano format. The order in which the fields are declared does not matter; the wire order
 * is fixed by writeTo, which emits field 1 before field 2.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class ae extends ExtendableMessageNano<ae>
    implements Cloneable {

  private Boolean b = null;
  private aj a = null;

  public ae() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  public final ae clone() {
    ae cloned;
    try {
      cloned = super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
    // Only the nested aj is cloned, since the Boolean is immutable and can be shared.
    if (this.a != null)
      cloned.a = this.a.clone();
    return cloned;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.a != null)
      size += CodedOutputByteBufferNano.computeMessageSize(1, this.a);
    if (this.b != null)
      size += CodedOutputByteBufferNano.computeBoolSize(2, this.b);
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
          // An existing aj is kept so that a repeated field 1 merges into it; tag 10 is field 1
          // with wire type 2.
          if (this.a == null)
            this.a = new aj();
          in.readMessage(this.a);
          break;
        case 16:
          // Tag 16 is field 2 as a varint; readBool treats any nonzero value as true.
          this.b = in.readBool();
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano codedOutput)
      throws IOException {
    if (this.a != null) {
      codedOutput.writeMessage(1, this.a);
    }
    if (this.b != null) {
      codedOutput.writeBool(2, this.b);
    }
    super.writeTo(codedOutput);
  }
}
