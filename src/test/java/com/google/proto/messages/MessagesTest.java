/*
 * Checks nano protobuf messages against wire bytes built by hand with Wire: FeatureMessage for
 * nested, repeated and packed fields, and az for unknown fields, deep cloning and the enum range.
 * Each test decodes with MessageNano.mergeFrom and compares the re-encoded bytes byte for byte.
 */
package com.google.proto.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.google.a.a.a.az;
import com.google.a.a.a.ba;
import com.google.protobuf.nano.MessageNano;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class MessagesTest {

  /** Bytes written field by field (wire types: 0 varint, 2 length-delimited, 5 fixed32). */
  private static final class Wire {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    Wire raw(byte[] bytes) {
      out.write(bytes, 0, bytes.length);
      return this;
    }

    Wire varint(int field, long value) throws IOException {
      return tag(field, 0).rawVarint(value);
    }

    Wire fixed32Float(int field, float value) throws IOException {
      tag(field, 5);
      int bits = Float.floatToIntBits(value);
      for (int i = 0; i < 4; i++) {
        // OutputStream.write(int) keeps only the low 8 bits, so shifts of 0, 8, 16 and 24 emit the
        // float bits little-endian, as fixed32 needs.
        out.write(bits >>> (8 * i));
      }
      return this;
    }

    Wire bytes(int field, byte[] value) throws IOException {
      tag(field, 2).rawVarint(value.length);
      return raw(value);
    }

    Wire packedFloats(int field, float... values) throws IOException {
      // The floats are gathered in a separate body first so their total length, 4 bytes per value,
      // can lead the length-delimited record.
      Wire body = new Wire();
      for (float v : values) {
        int bits = Float.floatToIntBits(v);
        for (int i = 0; i < 4; i++) {
          body.out.write(bits >>> (8 * i));
        }
      }
      return bytes(field, body.get());
    }

    private Wire tag(int field, int type) throws IOException {
      // The field number sits above a 3-bit wire type, so field 500 with type 2 is 500 << 3 | 2 =
      // 4002.
      return rawVarint((field << 3) | type);
    }

    private Wire rawVarint(long value) {
      // Emits 7 bits at a time, lowest first, with 0x80 on every byte but the last; 300 becomes
      // 0xAC 0x02.
      while ((value & ~0x7FL) != 0) {
        out.write((int) ((value & 0x7F) | 0x80));
        value >>>= 7;
      }
      out.write((int) value);
      return this;
    }

    byte[] get() {
      return out.toByteArray();
    }
  }

  @Test
  public void nestedRepeatedAndPackedFieldsDecodeAndEncodeBack() throws Exception {
    byte[] pair = new Wire().varint(1, 3).varint(2, 4).get();
    byte[] list = new Wire().bytes(1, "a".getBytes("UTF-8")).get();
    byte[] packed = new Wire().varint(1, 42).bytes(2, pair).bytes(2, pair).bytes(7, list)
        .packedFloats(15, 1.5f, -2f, 7f).fixed32Float(16, 0.25f).varint(14, 9).get();
    // Floats come back one by one (unpacked), in field order after the nested messages.
    byte[] expected = new Wire().varint(1, 42).bytes(2, pair).bytes(2, pair).bytes(7, list)
        .varint(14, 9).fixed32Float(15, 1.5f).fixed32Float(15, -2f).fixed32Float(15, 7f)
        .fixed32Float(16, 0.25f).get();

    // The input gives fields 15, 16, 14 in that order, but the expected bytes put 14 first, so
    // encoding follows the field number.
    FeatureMessage message = MessageNano.mergeFrom(new FeatureMessage(), packed);
    byte[] encoded = MessageNano.toByteArray(message);
    assertArrayEquals(expected, encoded);
    // The size must match the bytes written, and a second decode and encode must give the same
    // bytes.
    assertEquals(encoded.length, message.getSerializedSize());
    assertArrayEquals(encoded,
        MessageNano.toByteArray(MessageNano.mergeFrom(new FeatureMessage(), encoded)));
  }

  @Test
  public void unknownFieldsSurviveDecodeAndEncode() throws Exception {
    byte[] in = new Wire().varint(2, 1).varint(77, 5).bytes(500, "kept".getBytes("UTF-8")).get();
    az flags = MessageNano.mergeFrom(new az(), in);
    assertEquals(Boolean.TRUE, flags.a);
    // Fields 77 and 500 are unknown here yet come back byte for byte after field 2.
    assertArrayEquals(in, MessageNano.toByteArray(flags));
  }

  @Test
  public void cloneIsDeep() throws Exception {
    az original = new az();
    original.a = true;
    original.f = MessageNano.mergeFrom(new ba(), new Wire().varint(1, 10).get());
    // Field 300 goes in as an unknown field, so the clone must copy that storage as well.
    MessageNano.mergeFrom(original, new Wire().varint(300, 1).get());
    byte[] before = MessageNano.toByteArray(original);

    az copy = original.clone();
    assertNotSame(original.f, copy.f);
    copy.a = false;
    MessageNano.mergeFrom(copy.f, new Wire().varint(1, 99).varint(2, 5).get());
    MessageNano.mergeFrom(copy, new Wire().varint(301, 2).get());

    // Changes to the copy, its nested f and its unknown fields must leave the original's bytes
    // unchanged.
    assertArrayEquals(before, MessageNano.toByteArray(original));
  }

  @Test
  public void enumValueOutOfRangeIsDropped() throws Exception {
    az known = MessageNano.mergeFrom(new az(), new Wire().varint(6, 2).get());
    assertEquals(Integer.valueOf(2), known.e);

    az unknown = MessageNano.mergeFrom(new az(), new Wire().varint(6, 7).get());
    assertNull(unknown.e);
    // Value 7 is dropped entirely: e stays null and nothing, not even an unknown field, is written
    // back.
    assertEquals(0, MessageNano.toByteArray(unknown).length);
  }
}
