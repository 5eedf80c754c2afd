/*
 * A protocol buffer nano message with 24 optional fields numbered 1 to 24. Field 3 is an int64,
 * field 4 a repeated message, field 7 a string, field 8 an int32 limited to a fixed set of values,
 * and the rest single nested messages. A null field is absent and is neither sized nor written.
 * mergeFrom parses wire data into the fields, and clone makes a deep copy. computeSerializedSize
 * and writeTo must visit the same fields under the same conditions, so the cached size matches the
 * bytes written.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class a extends ExtendableMessageNano<a>
    implements Cloneable {
  private aa a = null;
  private b b_3 = null;
  private Long c = null;
  private b[] d = b.a();
  private d e = null;
  private ax f = null;
  private String g = null;
  private Integer h = null;
  private at i = null;
  private bb j = null;

  private c k = null;
  private v l = null;
  private bj m = null;
  private j n = null;
  private aq o = null;
  private an p = null;
  private ay q = null;
  private ar r = null;
  private be s = null;
  private au t = null;
  private bl u = null;
  private az v = null;
  private y w = null;
  private ac x = null;

  /**
   * unknownFieldData starts empty, and a cachedSize of -1 marks the size as not yet computed, as
   * the nano runtime expects.
   */
  public a() {
    unknownFieldData = null;
    cachedSize = -1;
  }

  /**
   * super.clone gives a shallow copy; each non-null nested message is then replaced by its own
   * clone, so the copy shares no mutable message with the original. The Long, String and Integer
   * fields are immutable and stay shared.
   */
  private a a() {
    a result;
    try {
      result = (a) super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot happen, because the class implements Cloneable, so it is turned into an
      // AssertionError.
      throw new AssertionError(e);
    }

    if (a != null) result.a = a.clone();
    if (b_3 != null) result.b_3 = b_3.clone();

    // A fresh array is built with cloned elements, and null slots stay null. An empty array stays
    // shared, and mergeFrom only ever replaces the array rather than writing into it.
    if (d != null && d.length > 0) {
      result.d = new b[d.length];
      for (int i = 0; i < d.length; i++) if (d[i] != null) result.d[i] = d[i].clone();
    }

    if (e != null) result.e = e.clone();
    if (f != null) result.f = f.clone();
    if (this.i != null) result.i = this.i.clone();
    if (j != null) result.j = j.clone();

    if (k != null) result.k = k.clone();
    if (l != null) result.l = l.clone();
    if (m != null) result.m = m.clone();
    if (n != null) result.n = n.clone();
    if (o != null) result.o = o.clone();
    if (p != null) result.p = p.clone();
    if (q != null) result.q = q.clone();
    if (r != null) result.r = r.clone();
    if (s != null) result.s = s.clone();
    if (t != null) result.t = t.clone();
    if (u != null) result.u = u.clone();
    if (v != null) result.v = v.clone();
    if (w != null) result.w = w.clone();
    if (x != null) result.x = x.clone();

    return result;
  }

  @Override
  public final a clone() {
    return a();
  }

  @Override
  protected final int computeSerializedSize() {
    // The base class counts the preserved unknown fields; each call below adds both the tag bytes
    // and the value bytes.
    int size = super.computeSerializedSize();

    if (a != null) size += CodedOutputByteBufferNano.computeMessageSize(1, a);
    if (b_3 != null) size += CodedOutputByteBufferNano.computeMessageSize(2, b_3);
    if (c != null) size += CodedOutputByteBufferNano.computeInt64Size(3, c);
    // Each non-null element counts as a separate field-4 entry, and null elements are skipped,
    // exactly as in writeTo.
    if (d != null && d.length > 0) {
      for (b item : d) {
        if (item != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, item);
        }
      }
    }
    if (e != null) size += CodedOutputByteBufferNano.computeMessageSize(5, e);
    if (f != null) size += CodedOutputByteBufferNano.computeMessageSize(6, f);
    if (g != null) size += CodedOutputByteBufferNano.computeStringSize(7, g);
    if (h != null) size += CodedOutputByteBufferNano.computeInt32Size(8, h);
    if (this.i != null) size += CodedOutputByteBufferNano.computeMessageSize(9, this.i);
    if (j != null) size += CodedOutputByteBufferNano.computeMessageSize(10, j);

    if (k != null) size += CodedOutputByteBufferNano.computeMessageSize(11, k);
    if (l != null) size += CodedOutputByteBufferNano.computeMessageSize(12, l);
    if (m != null) size += CodedOutputByteBufferNano.computeMessageSize(13, m);
    if (n != null) size += CodedOutputByteBufferNano.computeMessageSize(14, n);
    if (o != null) size += CodedOutputByteBufferNano.computeMessageSize(15, o);
    if (p != null) size += CodedOutputByteBufferNano.computeMessageSize(16, p);
    if (q != null) size += CodedOutputByteBufferNano.computeMessageSize(17, q);
    if (r != null) size += CodedOutputByteBufferNano.computeMessageSize(18, r);
    if (s != null) size += CodedOutputByteBufferNano.computeMessageSize(19, s);
    if (t != null) size += CodedOutputByteBufferNano.computeMessageSize(20, t);
    if (u != null) size += CodedOutputByteBufferNano.computeMessageSize(21, u);
    if (v != null) size += CodedOutputByteBufferNano.computeMessageSize(22, v);
    if (w != null) size += CodedOutputByteBufferNano.computeMessageSize(23, w);
    if (x != null) size += CodedOutputByteBufferNano.computeMessageSize(24, x);

    return size;
  }

  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
    // Reads tag after tag until the input ends. Each tag is the field number times eight plus the
    // wire type: field 3 as a varint is 3*8+0 = 24, and field 4 length-delimited is 4*8+2 = 34.
    while (true) {
      int tag = input.readTag();

      switch (tag) {
        case 0:
          // Tag 0 means the end of the input.
          return this;
        default:
          {
            // Unrecognised tags are kept as unknown fields and written back out by super.writeTo;
            // a false result, returned for an end-group tag, stops parsing.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        case 10:
          {
            // Nested messages merge into an existing instance rather than replacing it, so
            // repeated occurrences of the same field combine.
            if (a == null) a = new aa();
            input.readMessage(a);
            break;
          }
        case 18:
          {
            if (b_3 == null) b_3 = new b();
            input.readMessage(b_3);
            break;
          }
        case 24:
          {
            // Scalar fields are overwritten, so the last occurrence wins.
            c = input.readInt64();
            break;
          }
        case 34:
          {
            // Counts how many consecutive tag-34 entries start here, the current one included, so
            // the array grows only once.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
            int i = d == null ? 0 : d.length;
            b[] newArray = new b[i + arrayLength];
            if (i != 0) {
              System.arraycopy(d, 0, newArray, 0, i);
            }
            // Every entry but the last is followed by a readTag that consumes the next tag 34. The
            // last entry is read without it, because the outer loop reads the tag that follows.
            // Example: 2 existing items and 3 incoming give a 5-slot array; indexes 2 and 3 are
            // read with a trailing tag and index 4 without.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new b();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new b();
            input.readMessage(newArray[i]);
            d = newArray;
            break;
          }
        case 42:
          {
            if (e == null) e = new d();
            input.readMessage(e);
            break;
          }
        case 50:
          {
            if (f == null) f = new ax();
            input.readMessage(f);
            break;
          }
        case 58:
          {
            g = input.readString();
            break;
          }
        case 64:
          {
            int val = input.readInt32();
            // Only 0 to 6, 11 and 21 are stored; any other value is read and dropped, leaving h
            // unchanged and not kept as an unknown field.
            switch (val) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 11:
              case 21:
                h = val;
                break;
            }
            break;
          }
        case 74:
          {
            if (this.i == null) this.i = new at();
            input.readMessage(this.i);
            break;
          }
        case 82:
          {
            if (j == null) j = new bb();
            input.readMessage(j);
            break;
          }
        case 90:
          {
            if (k == null) k = new c();
            input.readMessage(k);
            break;
          }
        case 98:
          {
            if (l == null) l = new v();
            input.readMessage(l);
            break;
          }
        case 106:
          {
            if (m == null) m = new bj();
            input.readMessage(m);
            break;
          }
        case 114:
          {
            if (n == null) n = new j();
            input.readMessage(n);
            break;
          }
        case 122:
          {
            if (o == null) o = new aq();
            input.readMessage(o);
            break;
          }
        // Field numbers 16 and above need two-byte tags, for example 16*8+2 = 130.
        case 130:
          {
            if (p == null) p = new an();
            input.readMessage(p);
            break;
          }
        case 138:
          {
            if (q == null) q = new ay();
            input.readMessage(q);
            break;
          }
        case 146:
          {
            if (r == null) r = new ar();
            input.readMessage(r);
            break;
          }
        case 154:
          {
            if (s == null) s = new be();
            input.readMessage(s);
            break;
          }
        case 162:
          {
            if (t == null) t = new au();
            input.readMessage(t);
            break;
          }
        case 170:
          {
            if (u == null) u = new bl();
            input.readMessage(u);
            break;
          }
        case 178:
          {
            if (v == null) v = new az();
            input.readMessage(v);
            break;
          }
        case 186:
          {
            if (w == null) w = new y();
            input.readMessage(w);
            break;
          }
        case 194:
          {
            if (x == null) x = new ac();
            input.readMessage(x);
            break;
          }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // Fields are written in field-number order, and each non-null array element is written as its
    // own field-4 entry.
    if (a != null) output.writeMessage(1, a);
    if (b_3 != null) output.writeMessage(2, b_3);
    if (c != null) output.writeInt64(3, c);
    if (d != null && d.length > 0) {
      for (b item : d) {
        if (item != null) {
          output.writeMessage(4, item);
        }
      }
    }
    if (e != null) output.writeMessage(5, e);
    if (f != null) output.writeMessage(6, f);
    if (g != null) output.writeString(7, g);
    if (h != null) output.writeInt32(8, h);
    if (this.i != null) output.writeMessage(9, this.i);
    if (j != null) output.writeMessage(10, j);

    if (k != null) output.writeMessage(11, k);
    if (l != null) output.writeMessage(12, l);
    if (m != null) output.writeMessage(13, m);
    if (n != null) output.writeMessage(14, n);
    if (o != null) output.writeMessage(15, o);
    if (p != null) output.writeMessage(16, p);
    if (q != null) output.writeMessage(17, q);
    if (r != null) output.writeMessage(18, r);
    if (s != null) output.writeMessage(19, s);
    if (t != null) output.writeMessage(20, t);
    if (u != null) output.writeMessage(21, u);
    if (v != null) output.writeMessage(22, v);
    if (w != null) output.writeMessage(23, w);
    if (x != null) output.writeMessage(24, x);

    // Preserved unknown fields are appended after the known ones.
    super.writeTo(output);
  }
}
