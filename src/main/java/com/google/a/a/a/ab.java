/*
 * Carries two optional 32-bit integers, fields 1 and 2, in the protobuf nano format, and also
 * hands out one shared empty array of its own type. Sizing, writing and parsing follow the same
 * field list, so a field added to one of these methods must be added to the other two.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class ab extends ExtendableMessageNano<ab>
    implements Cloneable {

  /**
   * Shared empty array, created once by a(); being volatile, a thread that sees it non-null also
   * sees the finished array.
   */
  private static volatile ab[] a;
  private Integer b = null;
  private Integer c = null;

  public ab() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  /**
   * Double-checked locking: the unlocked null test skips the lock once the array exists, and the
   * second test inside the lock stops two racing threads from each creating one.
   */
  public static ab[] a() {
    if (a == null)
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (a == null)
          a = new ab[0];
      }
    return a;
  }

  @Override
  public final ab clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.b != null)
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.b);
    if (this.c != null)
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.c);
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
        case 8:
          this.b = in.readInt32();
          break;
        case 16:
          this.c = in.readInt32();
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano codedOutput)
      throws IOException {
    if (this.b != null)
      codedOutput.writeInt32(1, this.b);
    if (this.c != null)
      codedOutput.writeInt32(2, this.c);
    super.writeTo(codedOutput);
  }
}
