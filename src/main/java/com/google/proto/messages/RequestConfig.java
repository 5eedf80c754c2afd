/*
 * Carries request settings as a nano protobuf message made of an int32 enum field 1, an int32
 * field 2, a string field 3 and a nested LimitSetting in field 4. mergeFrom dispatches on wire
 * tags and hands field 4 to LimitSetting's own parsing. computeSerializedSize and writeTo walk the
 * same four fields in number order, so the computed size matches the bytes written. Fields left
 * null are omitted from the output.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class RequestConfig extends ExtendableMessageNano<RequestConfig>
                                 implements Cloneable {
  private Integer type;
  private Integer count = null;
  private String label = null;
  /**
   * Nested message owned by this instance, which is why clone copies it separately.
   */
  private LimitSetting detail = null;
  
  /**
   * Clone this object.
   */
  @Override
  public final RequestConfig clone() {
    RequestConfig clone_3;
    try {
      clone_3 = super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
    // super.clone() is shallow. Without this copy, the clone and the original would share one
    // LimitSetting, and a change to either one's detail would show in the other.
    if (detail != null) {
      clone_3.detail = detail.clone();
    }
    return clone_3;
  }
  
  @Override
  protected final int computeSerializedSize() {
    int computeSerializedSize = super.computeSerializedSize();
    if (type != null) {
      computeSerializedSize += CodedOutputByteBufferNano
                                 .computeInt32Size(1, type.intValue());
    }
    if (count != null) {
      computeSerializedSize += CodedOutputByteBufferNano
                                 .computeInt32Size(2, count.intValue());
    }
    if (label != null) {
      computeSerializedSize += CodedOutputByteBufferNano
                                 .computeStringSize(3, label);
    }
    if (detail != null) {
      // computeMessageSize counts the tag, the length prefix and the nested message's own
      // serialized size.
      computeSerializedSize += CodedOutputByteBufferNano
                                 .computeMessageSize(4, detail);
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
        case 8:
            int value = input.readInt32();
            // Only known enum values are stored; others are skipped.
            switch (value) {
              default:
                // Values outside the listed sets (0, 1, 1000 to 1007, 2000 to 2021) restart the
                // loop. For example, 1008 is read and dropped, and type keeps its previous value.
                continue;
              case 0:
              case 1:
              case 1000:
              case 1001:
              case 1002:
              case 1003:
              case 1004:
              case 1005:
              case 1006:
              case 1007:
              case 2000:
              case 2001:
              case 2002:
              case 2003:
              case 2004:
              case 2005:
              case 2006:
              case 2007:
              case 2008:
              case 2009:
              case 2010:
              case 2011:
              case 2012:
              case 2013:
              case 2014:
              case 2015:
              case 2016:
              case 2017:
              case 2018:
              case 2019:
              case 2020:
              case 2021:
              }
              type = value;
            break;
          case 16:
            count = input.readInt32();
            break;
          // Tags 26 and 34 are fields 3 and 4 with length-delimited wire type (3 << 3 | 2 and 4 <<
          // 3 | 2).
          case 26:
            label = input.readString();
            break;
          case 34:
            // An existing detail is reused, so a field 4 that appears twice in the input merges
            // into one LimitSetting instead of replacing it.
            if(detail == null) {
              detail = new LimitSetting();
            }
            input.readMessage(detail);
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
    if (type != null) {
      output.writeInt32(1, type.intValue());
    }
    if (count != null) {
      output.writeInt32(2, count.intValue());
    }
    if (label != null) {
      output.writeString(3, label);
    }
    if (detail != null) {
      output.writeMessage(4, detail);
    }
    super.writeTo(output);
  }
  
  public RequestConfig() {
    
    // Setting cachedSize to -1 marks the serialized size as not yet computed, and a null
    // unknownFieldData means no unknown fields are held yet.
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }
  
}
