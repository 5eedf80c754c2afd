/*
 * Holds three optional strings at fields 1 to 3 and reads and writes them in the wire format. It
 * also offers a static a() that hands out one shared zero-length b[], created lazily under the
 * runtime's common init lock.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public final class b extends ExtendableMessageNano<b>
    implements Cloneable {

  private String b = null;
  private String c = null;
  private String d = null;

  public b() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  /**
   * volatile makes a thread that sees a non-null reference also see the fully built array, which
   * the double-checked locking in a() relies on.
   */
  private static volatile b[] a;

  /**
   * The unsynchronized check avoids taking the lock after the first call. The second check inside
   * the lock stops two racing threads from each creating an array, so every call returns the same
   * instance. That instance has length zero, so there are no elements to change. The static field
   * a and the method a() can share a name because Java keeps fields and methods in separate
   * namespaces.
   */
  public static b[] a()  {
      // Lazily initializes the empty array
      if (a == null) {
          synchronized (
                  InternalNano.LAZY_INIT_LOCK) {
              if (a == null) {
                  a = new b[0];
              }
          }
      }
      return a;
  }

  @Override
  public final b clone() {
    b clone = null;
    try {
       // All three fields are immutable strings, so a shallow copy is enough.
       clone = (b)super.clone();
    } catch (CloneNotSupportedException e) {
       throw new AssertionError(e);
    }
    return clone;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (b != null) {
      // Each set string adds its tag, a varint length and its UTF-8 bytes.
      size += CodedOutputByteBufferNano.computeStringSize(1, b);
    }
    if (c != null) {
      size += CodedOutputByteBufferNano.computeStringSize(2, c);
    }
    if (d != null) {
      size += CodedOutputByteBufferNano.computeStringSize(3, d);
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
        // Tags 10, 18 and 26 are fields 1, 2 and 3, length-delimited; a later occurrence of a
        // field overwrites the earlier value.
        case 10: {
          b = input.readString();
          break;
        }
        case 18: {
          c = input.readString();
          break;
        }
        case 26: {
          d = input.readString();
          break;
        }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (b != null) {
      output.writeString(1, b);
    }
    if (c != null) {
      output.writeString(2, c);
    }
    if (d != null) {
      output.writeString(3, d);
    }
    // Unknown fields are emitted after the known ones.
    super.writeTo(output);
  }
}
