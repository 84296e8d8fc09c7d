/*
 * Encodes a record as a header followed by a body, wrapped under tag 48. Decoding reads the header
 * and then the body, and stops early when either one is incomplete.
 */
package ObneDor;

class RecordCodec extends EncodedRecord {
	HeaderField header = new HeaderField();
	BodyField body = new BodyField();

	public RecordCodec() {
		this.tag = 48;
	}

	@Override
	public void writeTo(ByteWriter pDest) throws PemException {
		// Both parts go into a separate buffer first, so the tag wraps them together before
		// anything is written to pDest.
		ByteWriter buf = new ByteWriter();
		header.writeTo(buf);
		body.writeTo(buf);
		buf.wrapWithTag(tag);
		pDest.write(buf.toByteArray());
	}

	@Override
	protected int parseFrom(byte[] pSrc, int pOffset) {
		int offset = header.read(pSrc, pOffset);
		// When a part is incomplete, the offset reached so far is returned and finishDecode is not
		// called.
		if (!header.complete) {
			return offset;
		}
		offset = body.read(pSrc, offset);
		if (!body.complete) {
			return offset;
		}
		return finishDecode(pSrc, offset);
	}
}
