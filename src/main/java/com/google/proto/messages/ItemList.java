/*
 * Protocol buffer nano message with no declared fields. The constructor clears unknown data and
 * the cached size, mergeFrom sends every tag to the base class's unknown-field store, and clone
 * relies on the base class copy.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

/**
 * Nested message whose fields no caller reads: everything it reads is kept as unknown fields, so it
 * is written out again as it came.
 */
public final class ItemList extends ExtendableMessageNano<ItemList>
    implements Cloneable {

  public ItemList() {
    this.unknownFieldData = null;
    // A size of -1 tells the library to compute the serialized size on first use.
    this.cachedSize = -1;
  }

  @Override
  public final ItemList clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // Tag 0 ends the input, and storeUnknownField returns false on an end-group tag; either one
      // returns this message.
      if (tag == 0 || !storeUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
