/*
 * Holds eight optional fields. A private boolean h is field 1, public booleans a to d are fields 2
 * to 5, an enum-like int32 e is field 6, a nested ba f is field 7, and a boolean g is field 8.
 * Callers read and set the public fields directly, and the serializer writes any non-null one.
 * clone deep-copies f so the copies do not share it.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class az extends ExtendableMessageNano<az>
    implements Cloneable {

  /**
   * Because h is field 1, the field numbers run h, a, b, c, d, e, f, g rather than following name
   * order.
   */
  private Boolean h = null;
  public Boolean a = null;
  public Boolean b = null;
  public Boolean c = null;
  public Boolean d = null;
  /**
   * Stays null unless parsing saw a value from 0 to 3 or a caller assigned one; writeTo does not
   * recheck the range.
   */
  public Integer e;
  public ba f = null;
  public Boolean g = null;

  public az() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final az clone() {
    az clone = null;
    try {
       clone = (az)super.clone();
    } catch (CloneNotSupportedException e) {
       throw new AssertionError(e);
    }
    // super.clone would leave both copies pointing at one ba, so f is cloned separately.
    if (this.f != null) {
      clone.f = this.f.clone();
    }
    return clone;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (h != null) {
      // Each set boolean at fields 1 to 8 adds two bytes, a one-byte tag and a one-byte varint.
      size += CodedOutputByteBufferNano.computeBoolSize(1, h);
    }
    if (a != null) {
      size += CodedOutputByteBufferNano.computeBoolSize(2, a);
    }
    if (b != null) {
      size += CodedOutputByteBufferNano.computeBoolSize(3, b);
    }
    if (c != null) {
      size += CodedOutputByteBufferNano.computeBoolSize(4, c);
    }
    if (d != null) {
      size += CodedOutputByteBufferNano.computeBoolSize(5, d);
    }
    if (e != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(6, e);
    }
    if (f != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(7, f);
    }
    if (g != null) {
      size += CodedOutputByteBufferNano.computeBoolSize(8, g);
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
        case 8: {
          h = input.readBool();
          break;
        }
        case 16: {
          a = input.readBool();
          break;
        }
        case 24: {
          b = input.readBool();
          break;
        }
        case 32: {
          c = input.readBool();
          break;
        }
        case 40: {
          d = input.readBool();
          break;
        }
        case 48: {
          // Tag 48 is field 6 as a varint. A value outside 0 to 3 is consumed, and e keeps its
          // earlier value.
          int value = input.readInt32();
          // values outside the known range are ignored
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              e = value;
              break;
          }
          break;
        }
        case 58: {
          // Reuses an existing f, so two occurrences of field 7 merge their ba fields, with later
          // values winning.
          if (f == null) {
            f = new ba();
          }
          input.readMessage(f);
          break;
        }
        case 64: {
          g = input.readBool();
          break;
        }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (h != null) {
      output.writeBool(1, h);
    }
    if (a != null) {
      output.writeBool(2, a);
    }
    if (b != null) {
      output.writeBool(3, b);
    }
    if (c != null) {
      output.writeBool(4, c);
    }
    if (d != null) {
      output.writeBool(5, d);
    }
    if (e != null) {
      output.writeInt32(6, e);
    }
    if (f != null) {
      output.writeMessage(7, f);
    }
    if (g != null) {
      output.writeBool(8, g);
    }
    // Unknown fields follow the known ones.
    super.writeTo(output);
  }
}
