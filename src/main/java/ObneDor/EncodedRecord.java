/*
 * Encoding buffers the content, lets ByteWriter wrap it with the tag and length, and writes the
 * whole record to the destination in one call. Decoding finds the tag's content range, keeps where
 * the content ends in contentEnd, and lets parseFrom consume up to that point, with finishDecode
 * setting the completion flag. contentEnd holds the end of the last successful read and is what
 * parseFrom relies on.
 */
package ObneDor;

/**
 * A tagged record (tag, DER-style length, content). A simple record's content is
 * its value; a subclass such as RecordCodec overrides writeTo and parseFrom to write and read
 * parts inside the tag. read checks the tag and that the whole record is there before it parses;
 * complete tells whether the last read finished.
 */
class EncodedRecord
{
	protected int tag;
	/**
	 * Starts as the shared empty array, so a record that was never read writes an empty content.
	 */
	byte[] value = EmptyBytes.EMPTY;
	boolean complete = false;
	private int contentEnd;

	public void writeTo(ByteWriter pDest) throws PemException
	{
		ByteWriter buf = new ByteWriter();
		buf.write(value);
		buf.wrapWithTag(tag);
		pDest.write(buf.toByteArray());
	}

	public void encode(PacketWriter pDest) throws PemException
	{
		writeTo(pDest);
	}

	/**
	 * Reads a record with this tag at pOffset. Returns the offset after it, or pOffset when the
	 * record is incomplete or carries another tag (complete then stays false).
	 */
	public int read(byte[] pSrc, int pOffset)
	{
		complete = false;
		// readTagged gives the tag, the content start and the content end at indexes 0, 1 and 2,
		// or null when it finds no record.
		int[] part = ByteWriter.readTagged(pSrc, pOffset);
		if (part == null || part[0] != tag)
		{
			// Returning the start offset tells the caller that nothing was consumed.
			return pOffset;
		}
		contentEnd = part[2];
		return parseFrom(pSrc, part[1]);
	}

	public int decode(byte[] pSrc, int pOffset)
	{
		return read(pSrc, pOffset);
	}

	/**
	 * Parses the content that starts at pOffset.
	 */
	protected int parseFrom(byte[] pSrc, int pOffset)
	{
		// Copies the content bytes from pOffset up to contentEnd.
		value = Base64Util.copyRange(pSrc, pOffset, contentEnd);
		return finishDecode(pSrc, contentEnd);
	}

	/**
	 * Marks the record complete and returns pOffset.
	 */
	protected int finishDecode(byte[] pSrc, int pOffset)
	{
		complete = true;
		return pOffset;
	}
}
