/*
 * Groups three optional nested messages of types ag, ai and ah as fields 1 to 3. clone copies each
 * nested message so the copy shares no mutable parts with the original. mergeFrom creates a nested
 * message only when its field first appears and otherwise parses into the one it already holds, so
 * repeated occurrences merge rather than replace. writeTo emits fields in number order, then lets
 * the superclass write whatever else it keeps.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class ac extends ExtendableMessageNano<ac>
    implements Cloneable {

  private ag a = null;
  private ai b = null;
  private ah c = null;

  public ac() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  public final ac clone() {
    ac cloned;
    try {
      cloned = super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
    // super.clone copies only references, so each non-null nested message is cloned here; without
    // this, changing the copy's nested message would change the original's.
    if (this.a != null)
      cloned.a = this.a.clone();
    if (this.b != null)
      cloned.b = this.b.clone();
    if (this.c != null)
      cloned.c = this.c.clone();
    return cloned;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.a != null)
      size += CodedOutputByteBufferNano
          .computeMessageSize(1, this.a);
    if (this.b != null)
      size += CodedOutputByteBufferNano.computeMessageSize(2,
          this.b);
    if (this.c != null)
      size += CodedOutputByteBufferNano
          .computeMessageSize(3, this.c);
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
          // Reusing an existing ag makes a second field-1 entry merge into the first, as protobuf
          // requires for message fields.
          if (this.a == null)
            this.a = new ag();
          in.readMessage(this.a);
          break;
        case 18:
          if (this.b == null)
            this.b = new ai();
          in.readMessage(this.b);
          break;
        case 26:
          if (this.c == null)
            this.c = new ah();
          in.readMessage(this.c);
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
      codedOutput.writeMessage(2, this.b);
    }
    if (this.c != null) {
      codedOutput.writeMessage(3, this.c);
    }
    super.writeTo(codedOutput);
  }
}
