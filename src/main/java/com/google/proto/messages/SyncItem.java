/*
 * Represents one entry with ten optional fields: scalars, two nested messages (SyncDetail and
 * LabelSet) and two repeated string lists. It serializes them in the protobuf nano format.
 * mergeFrom merges rather than replaces: scalars take the last value seen, nested messages are
 * created on first sight and then merged into, and repeated strings are appended to the existing
 * arrays. computeSerializedSize and writeTo walk the fields in the same order and skip null
 * values, including null array elements, so the computed size matches the bytes written. getCache
 * supplies a shared empty array that SyncItemList uses as its default.
 */
package com.google.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class SyncItem
    extends ExtendableMessageNano<SyncItem>
    implements Cloneable {
    
    /**
     * Zero-length array created once and shared; it is volatile so the double-checked read in
     * getCache sees a fully built value.
     */
    private static volatile SyncItem[] cache;
    private Long timestamp = null;
    
    // optional int64 timestamp = 1;
    private Integer code; // optional int32 code = 2;
    
    private SyncDetail detail = null;
    
    // optional SyncDetail detail = 3;
    private LabelSet extra = null;
    
    // optional LabelSet extra = 4;
    private String[] tags = WireFormatNano.EMPTY_STRING_ARRAY;
    /**
     * Field 6; like tags (field 5), it starts as the library's shared empty array rather than
     * null, and mergeFrom swaps in a new array instead of writing into it.
     */
    private String[] labels = WireFormatNano.EMPTY_STRING_ARRAY;
    private String title = null;
    
    // optional string title = 7;
    private Integer kind;
    
    // optional int32 kind = 8;
    private String url = null;
    
    // optional string url = 9;
    private Integer rank = null;
    
    public SyncItem() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    /**
     * Lazily creates the empty array under the library-wide lock; the second null check stops two
     * threads that both saw null from each assigning one.
     */
    public static com.google.proto.messages.SyncItem[] getCache() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new SyncItem[0];
                }
            }
        }
        return cache;
    }
    
    /**
     * Nested messages and non-empty arrays are copied, so replacing an element or editing a nested
     * message in the clone leaves the original alone; empty arrays stay shared, which is harmless
     * because they hold nothing.
     */
    @Override
    public final SyncItem clone() {
        SyncItem clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (detail != null) {
            clone.detail = detail.clone();
        }
        if (extra != null) {
            clone.extra = extra.clone();
        }
        if (tags != null
            && tags.length > 0) {
            clone.tags = tags.clone();
        }
        if (labels != null
            && labels.length > 0) {
            clone.labels = labels.clone();
        }
        return clone;
    }
    
    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (timestamp != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
        }
        if (code != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, code);
        }
        if (detail != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, detail);
        }
        if (extra != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, extra);
        }
        // Each non-null string costs its length varint plus its UTF-8 bytes, plus one tag byte,
        // since tags 42 and 50 fit in a single byte. Example: tags {"ab", null, "c"} add
        // (1+2)+(1+1) data bytes and 2 tag bytes, 7 in total.
        if (tags != null
            && tags.length > 0) {
            int dataCount = 0;
            int dataSize = 0;
            for (int i = 0; i < tags.length; i++) {
                String element = tags[i];
                if (element != null) {
                    dataCount++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }
            size += dataSize;
            size += 1 * dataCount;
        }
        if (labels != null
            && labels.length > 0) {
            int dataCount = 0;
            int dataSize = 0;
            for (int i = 0; i < labels.length; i++) {
                String element = labels[i];
                if (element != null) {
                    dataCount++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }
            size += dataSize;
            size += 1 * dataCount;
        }
        if (title != null) {
            size += CodedOutputByteBufferNano.computeStringSize(7, title);
        }
        if (kind != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, kind);
        }
        if (url != null) {
            size += CodedOutputByteBufferNano.computeStringSize(9, url);
        }
        if (rank != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(10, rank);
        }
        return size;
    }
    
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        int number;
        int arrayLength;
        while (true) {
            number = input.readTag();
            // Tag 0 means end of input. A tag is the field number shifted left three bits and ORed
            // with the wire type, so 8 is field 1 as a varint and 26 is field 3 length-delimited.
            switch (number) {
                case 0:
                    return this;
                case 8:
                    timestamp = input.readInt64();
                    break;
                // Only the listed codes are kept; anything else is read and dropped, leaving code
                // as it was.
                case 16: {
                    number = input.readInt32();
                    switch (number) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 1000:
                        case 1001:
                        case 2000:
                        case 3000:
                        case 3001:
                        case 3002:
                            
                            code = number;
                    }
                    break;
                }
                // A repeated field-3 entry merges into the existing SyncDetail instead of
                // replacing it.
                case 26: {
                    if (detail == null) {
                        detail = new SyncDetail();
                    }
                    input.readMessage(detail);
                    break;
                }
                case 34: {
                    if (extra == null) {
                        extra = new LabelSet();
                    }
                    input.readMessage(extra);
                    break;
                }
                case 42: {
                    // Counts how many field-5 entries follow back to back, starting with the
                    // current one, so the array grows once per run; the stream position is left
                    // where it was.
                    arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = tags == null ? 0 : tags.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(tags, 0, newArray, 0, i);
                    }
                    // Each string except the last is followed by reading the next tag, which is
                    // another 42 as counted above. Example: 2 existing tags and a run of 3 give an
                    // array of 5, filled at indices 2 and 3 here and 4 below. The last string
                    // skips readTag so the while loop reads the tag after the run.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    
                    // Last one without readTag.
                    newArray[i] = input.readString();
                    tags = newArray;
                    break;
                }
                case 50: {
                    arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    int i = labels == null ? 0 : labels.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(labels, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    
                    // Last one without readTag.
                    newArray[i] = input.readString();
                    labels = newArray;
                    break;
                }
                case 58:
                    title = input.readString();
                    break;
                // Field 8 keeps only 0 or 1.
                case 64: {
                    number = input.readInt32();
                    switch (number) {
                        case 0:
                        case 1:
                            
                            kind = number;
                    }
                    break;
                }
                case 74:
                    url = input.readString();
                    break;
                case 80:
                    rank = input.readInt32();
                    break;
                // Unknown tags are stored for writeTo to re-emit; a false return ends the parse
                // early.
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
        if (timestamp != null) {
            output.writeInt64(1, timestamp);
        }
        if (code != null) {
            output.writeInt32(2, code);
        }
        if (detail != null) {
            output.writeMessage(3, detail);
        }
        if (extra != null) {
            output.writeMessage(4, extra);
        }
        if (tags != null
            && tags.length > 0) {
            // Each non-null element becomes its own tagged field-5 entry; nulls are skipped in
            // both sizing and writing, so the two stay equal.
            for (int i = 0; i < tags.length; i++) {
                String element = tags[i];
                if (element != null) {
                    output.writeString(5, element);
                }
            }
        }
        if (labels != null
            && labels.length > 0) {
            for (int i = 0; i < labels.length; i++) {
                String element = labels[i];
                if (element != null) {
                    output.writeString(6, element);
                }
            }
        }
        if (title != null) {
            output.writeString(7, title);
        }
        if (kind != null) {
            output.writeInt32(8, kind);
        }
        if (url != null) {
            output.writeString(9, url);
        }
        if (rank != null) {
            output.writeInt32(10, rank);
        }
        super.writeTo(output);
    }
}
