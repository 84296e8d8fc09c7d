package ObneDor;

/**
 * The packet writer: a ByteWriter whose setTag wraps the written bytes in a tag.
 */
class PacketWriter extends ByteWriter
{
	public void setTag(int tag)
	{
		wrapWithTag(tag);
	}
}
