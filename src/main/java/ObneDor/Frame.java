/*
 * Base of QUIC frames; type holds the frame's type code, which encode writes first and decode
 * expects to be already consumed.
 */
package ObneDor;

/**
 * A QUIC frame (RFC 9000 section 12.4): its type and its fields, written to and read from a
 * FrameBuffer.
 */
abstract class Frame
{
    protected long type;

    /** Reads the fields that follow the frame type. */
    public abstract void decode(FrameBuffer buf);

    /** Writes the frame type and the fields. */
    public abstract void encode(FrameBuffer buf);
}
