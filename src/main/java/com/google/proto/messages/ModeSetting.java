/*
 * Wraps a single optional int32 enum field 1 (mode) in a nano protobuf message, parses it from a
 * stream and writes it back only when it is set. Parsing reads tags until the end of input or
 * until the base class declines an unknown field. writeTo places the unknown fields retained by
 * the base class after field 1, matching the order computeSerializedSize counts them in.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class ModeSetting extends ExtendableMessageNano<ModeSetting>
                               implements Cloneable {
  private Integer mode;
  
  /**
   * Clone this object.
   */
  @Override
  public final ModeSetting clone() {
    ModeSetting clone_3;
    try {
      clone_3 = super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
    return clone_3;
  }
  
  @Override
  protected final int computeSerializedSize() {
    int computeSerializedSize = super.computeSerializedSize();
    if (mode != null) {
      computeSerializedSize += CodedOutputByteBufferNano
                                 .computeInt32Size(1, mode.intValue());
    }
    
    return computeSerializedSize;
  }
  
  @Override
  public final MessageNano mergeFrom(
      CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      if (tag == 0) {
        break;
      }
      // Any tag other than 8 (field 1, varint) goes to the base class. A false result ends the
      // loop, and the message merged so far is returned.
      if (tag != 8) {
        if(super.storeUnknownField(input, tag)) {
          continue;
        } else {
          break;
        }
      }
      int value = input.readInt32();
      // Only known enum values are stored; others are skipped.
      switch (value) {
        default:
          // Here break only leaves the switch. Values 4, 5 and anything above 8 are dropped
          // without changing mode, and the loop goes on to read the next tag.
          break;
        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
        case 8:
          mode = value;
          break;
      }
    }
    return this;
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (mode != null) {
      output.writeInt32(1, mode.intValue());
    }
    super.writeTo(output);
  }
  
  public ModeSetting() {
    
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }
  
}
