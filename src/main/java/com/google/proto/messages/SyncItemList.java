/*
 * Holds a repeated list of SyncItem messages under field 2 and encodes or decodes it in the
 * protobuf nano format. Each entry is written as its own length-delimited field. While parsing,
 * consecutive entries are appended to the current array in one resize, and each gets a fresh
 * SyncItem. Other tags are kept by the base class and written after the items.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class SyncItemList
    extends ExtendableMessageNano<SyncItemList>
    implements Cloneable {
    
    /**
     * Starts as the shared empty array from SyncItem.getCache, so an empty list allocates nothing;
     * mergeFrom replaces the array rather than writing into it.
     */
    private SyncItem[] items = SyncItem.getCache();
    
    public SyncItemList() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    @Override
    public final SyncItemList clone() {
        SyncItemList clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // Deep copy: every non-null item is cloned, and null slots stay null at the same index.
        if (items != null
            && items.length > 0) {
            clone.items = new SyncItem[items.length];
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    clone.items[i] = items[i].clone();
                }
            }
        }
        return clone;
    }
    
    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (items != null
            && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                SyncItem element = items[i];
                if (element != null) {
                    // Each entry adds one tag byte (18), its length varint and the item's own
                    // size; null slots add nothing.
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        return size;
    }
    
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int number;
        int arrayLength;
        while (true) {
            number = input.readTag();
            if (number == 0) {
                return this;
            }
            switch (number) {
                case 18: {
                    // Counts the consecutive tag-18 entries starting here. Example: 1 existing
                    // item and a run of 2 give an array of 3, filled at indices 1 and 2.
                    arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = items == null ? 0 : items.length;
                    SyncItem[] newArray =
                        new SyncItem[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(items, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new SyncItem();
                        input.readMessage(newArray[i]);
                        // Consumes the next tag 18 so the following readMessage starts at the
                        // message body; the last entry skips this so the outer loop reads the tag
                        // after the run.
                        input.readTag();
                    }
                    
                    // Last one without readTag.
                    newArray[i] = new SyncItem();
                    input.readMessage(newArray[i]);
                    items = newArray;
                    break;
                }
                default:
                    if (!super.storeUnknownField(input, number)) {
                        return this;
                    }
                    break;
            }
        }
    }
    
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
        if (items != null
            && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                SyncItem element = items[i];
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        super.writeTo(output);
    }
}
