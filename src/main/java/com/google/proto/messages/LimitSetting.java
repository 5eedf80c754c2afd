/*
 * Holds an optional int32 enum field 1 and an int64 field 2 of a nano protobuf message, and
 * converts them to and from the wire format. mergeFrom fills the fields from a stream.
 * computeSerializedSize and writeTo handle only the non-null fields, in the same order, and then
 * the unknown fields kept by the base class.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class LimitSetting extends ExtendableMessageNano<LimitSetting>
                                implements Cloneable {
  private Integer level;
  private Long limit = null;
  
  /**
   * Clone this object.
   */
  @Override
  public final LimitSetting clone() {
    LimitSetting clone_3;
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
    // A set level adds its tag byte plus its varint bytes. For example, 5 adds 2 bytes, while a
    // negative value adds 11 because int32 varints are sign-extended to ten bytes.
    if (level != null) {
      computeSerializedSize += CodedOutputByteBufferNano
                                 .computeInt32Size(1, level.intValue());
    }
    if (limit != null) {
      computeSerializedSize += CodedOutputByteBufferNano
                                 .computeInt64Size(2, limit.longValue());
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
      switch (tag) {
        // Tag 8 is field 1 with varint wire type (1 << 3 | 0), and tag 16 below is field 2 encoded
        // the same way.
        case 8:
            int value = input.readInt32();
            // Only known enum values are stored; others are skipped.
            switch (value) {
              default:
                // This continue resumes the outer while loop, so a value such as 11 is read and
                // discarded: it is never assigned to level and never kept as an unknown field.
                continue;
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
              case 10:
              }
              level = value;
            break;
          case 16:
            limit = input.readInt64();
            break;
          default:
            if(super.storeUnknownField(input, tag)) {
              continue;
            } else {
              return this;
            }
      }
    }
    return this;
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (level != null) {
      output.writeInt32(1, level.intValue());
    }
    if (limit != null) {
      output.writeInt64(2, limit.longValue());
    }
    super.writeTo(output);
  }
  
  public LimitSetting() {
    
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }
  
}
