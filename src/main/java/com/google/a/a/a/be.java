/*
 * Wraps one optional bf sub-message as protobuf nano field 1, reading it in mergeFrom, counting
 * and writing it only when present, and deep-copying it on clone.
 */
package com.google.a.a.a;

import java.io.IOException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

	public final class be extends ExtendableMessageNano<be> implements
			Cloneable {

		private bf a = null;

		public be() {
			unknownFieldData = null;
			cachedSize = -1;
		}

		@Override
		public be clone() {
			be cloned;
			try {
				cloned = (be) super.clone();
			} catch (CloneNotSupportedException ex) {
				throw new AssertionError(ex);
			}
			if (a != null) {
				// The bf is cloned so the copy does not share a mutable sub-message with the
				// original.
				cloned.a = a.clone();
			}
			return cloned;
		}

		@Override
		protected int computeSerializedSize() {
			int cachedSize = super.computeSerializedSize();
			if (a != null) {
				cachedSize += CodedOutputByteBufferNano
						.computeMessageSize(1, a);
			}
			return cachedSize;
		}

		@Override
		public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				
				switch (tag) {
				case 0:
					return this;
				default:
					if (!super.storeUnknownField(input, tag)) {
						return this;
					}
					break;
				case 10:
					// Reusing an existing bf merges a repeated field 1 into it rather than
					// replacing it.
					if (a == null) {
						a = new bf();
					}
					input.readMessage(a);
					break;
				}
			}
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (a != null) {
				output.writeMessage(1, a);
			}
			super.writeTo(output);
		}
	}
