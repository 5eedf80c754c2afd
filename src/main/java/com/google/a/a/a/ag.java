/*
 * Combines an optional string (field 1) with three optional nested messages of types al, ae and ad
 * (fields 2 to 4) in the protobuf nano format. Parsing creates each nested message on first sight
 * and merges later occurrences into it; writing emits fields in number order before the superclass
 * output. clone deep-copies the nested messages.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class ag extends ExtendableMessageNano<ag>
    implements Cloneable {

  private String a = null;
  private al b = null;
  private ae c = null;
  private ad d = null;

  public ag() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  public final ag clone() {
    ag cloned;
    try {
      cloned = super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
    // The String a is not cloned because strings are immutable; the three nested messages are, so
    // the copy can be changed without touching the original.
    if (this.b != null)
      cloned.b = this.b.clone();
    if (this.c != null)
      cloned.c = this.c.clone();
    if (this.d != null)
      cloned.d = this.d.clone();
    return cloned;
  }

  @Override
  protected final int computeSerializedSize() {
    // Each computeMessageSize call counts the tag and the length prefix as well as the nested
    // message's own size.
    int size = super.computeSerializedSize();
    if (this.a != null)
      size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
    if (this.b != null)
      size += CodedOutputByteBufferNano
          .computeMessageSize(2, this.b);
    if (this.c != null)
      size += CodedOutputByteBufferNano.computeMessageSize(3,
          this.c);
    if (this.d != null)
      size += CodedOutputByteBufferNano.computeMessageSize(4,
          this.d);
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
          // A repeated field 1 replaces the stored string, while the message fields below merge
          // instead.
          this.a = in.readString();
          break;
        case 18:
          if (this.b == null)
            this.b = new al();
          in.readMessage(this.b);
          break;
        case 26:
          if (this.c == null)
            this.c = new ae();
          in.readMessage(this.c);
          break;
        case 34:
          if (this.d == null)
            this.d = new ad();
          in.readMessage(this.d);
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano codedOutput)
      throws IOException {
    if (this.a != null)
      codedOutput.writeString(1, this.a);
    if (this.b != null)
      codedOutput.writeMessage(2, this.b);
    if (this.c != null)
      codedOutput.writeMessage(3, this.c);
    if (this.d != null)
      codedOutput.writeMessage(4, this.d);
    super.writeTo(codedOutput);
  }
}
