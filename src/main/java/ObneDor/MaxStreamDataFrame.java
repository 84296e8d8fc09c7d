/*
 * Carries a stream id and a new data limit for that stream, encoded as the frame type 0x11
 * followed by two variable-length integers.
 */
package ObneDor;

class MaxStreamDataFrame extends Frame
{
    public long streamId;
    public long maxStreamData;

    public MaxStreamDataFrame()
    {
        super();
        type = 0x11;
    }

    public MaxStreamDataFrame(long streamId, long maxStreamData)
    {
        this();
        this.streamId = streamId;
        this.maxStreamData = maxStreamData;
    }

    @Override
    public void decode(FrameBuffer buf)
    {
        // Only the two fields are read here; unlike encode, decode does not read the type, so the
        // caller must already have consumed it.
        streamId = buf.readVarInt();
        maxStreamData = buf.readVarInt();
    }

    @Override
    public void encode(FrameBuffer buf)
    {
        buf.writeFrameType(0x11);
        buf.writeVarInt(streamId);
        buf.writeVarInt(maxStreamData);
    }

    @Override
    public String toString()
    {
        return "MAX_STREAM_DATA: (StreamID: " + streamId + ", MaxStreamData: " + maxStreamData + ")";
    }
}
