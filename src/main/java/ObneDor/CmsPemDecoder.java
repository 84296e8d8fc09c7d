package ObneDor;

//
///////////////////////////////////////////////////////////////////////////////
//
// A state machine for recognizing the -----BEGIN ... -----END
// lines and peeling off the data between them.
class CmsPemDecoder 
{
    //
    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constants
    public static final byte[] BEGIN_MARKER = Base64Util.toBytes("-----BEGIN CMS-----");
    public static final byte[] END_MARKER = Base64Util.toBytes("-----END CMS-----");

    //
    ////////////////////////////////////////////////////////////////////////////////
    //
    // State
    
    private boolean expectHeader = true;
    private boolean inBlock = false;
    
    /**
     * This is the output range set by feed when it returns true. data may be the caller's own src
     * array, so the range must be consumed before that buffer is reused.
     */
    private byte[] data = null;
    private int offset = 0;
    private int length = 0;
    
    
    private ByteBuilder pending = new ByteBuilder();  // Bytes buffered while scanning at the PEM header / footer.  Also used when handling PEM without any --BEGIN marker. 
    
    //
    ////////////////////////////////////////////////////////////////////////////////
    //
    // API
    
    public byte[] getData()
    {
        return data;
    }
    public int getOffset()
    {
        return offset;
    }
    public int getLength()
    {
        return length;
    }
    
    public boolean isInBlock()
    {
        return inBlock;
    }
        
    /**
     * Called once the input ends. Throws when a block was opened but the buffered tail is not
     * exactly the end marker. Returns buffered bytes only when input stopped while still matching
     * the start marker; otherwise returns null.
     */
    public byte[] takeDecoded()
    {
        if (inBlock)
        {
            // We ended in the middle of a pem block.  Validate that
            // we have exactly the trailer and nothing more.
            byte[] suffix = pending.toByteArray();
            if (!ByteBuilder.matchesTrailer(suffix, END_MARKER))
                throw new PemException(10000, "Invalid PEM data.");
        }

        // If we started the request and never received a complete block, then we need to flush the data
        // we have already buffered while scanning for the PEM header so that the CMS decoder we are wrapping
        // will see all data read.  This handles non-PEM data.
        if (expectHeader && !inBlock && pending.length() > 0)
        {
            byte[] ret = pending.toByteArray();
            pending.clear();
            
            inBlock = false;
            expectHeader = false;

            return ret;
        }

        return null; // Nothing here to finish up with.
    }
    //
    // Consume data and report whether a range of data is ready to be read.
    public boolean feed(byte[] src, int srcOffset, int srcLength)
    {
        boolean ready = false;
        
        if (expectHeader)
        {
            // This is our first read, so we start by reading the start marker.
            // If the data starts with -----BEGIN ...... we compare it to BEGIN_MARKER
            // and if it matches we set up a complete data range for the base64 data itself.
            
            int toRead = BEGIN_MARKER.length - pending.length();
            // Reads only enough to complete the start marker, capped at what this call supplied.
            if (srcLength < toRead)
                toRead = srcLength;

            pending.append(src, srcOffset, srcOffset + toRead);
            if (ByteBuilder.startsWith(BEGIN_MARKER, pending.toByteArray()))
            {
                if (pending.length() != BEGIN_MARKER.length)
                {
                    // Only part of the header so far; wait for more data.
                    this.data = EmptyBytes.EMPTY;
                    this.length = 0;
                    this.offset = 0;
                    // Reports ready with an empty range so the caller keeps feeding.
                    return true;
                }
                
                // Falls through to the block handling below in the same call, which may shorten
                // the range so it stops before an end marker in this chunk.
                inBlock = true;
                expectHeader = false;
                pending.clear();

                this.data = src;
                srcOffset += toRead;
                srcLength -= toRead;
                
                // The range we return to the caller is after the header marker.
                this.offset = srcOffset;        // Ignore the -----BEGIN ... marker.
                this.length = srcLength;        
                ready = true;
            }
            else
            {
                // If the first line is not the BEGIN marker, then we return whatever we have.
                
                expectHeader = false;
                
                if (toRead == pending.length())
                {
                    ready = false;
                }
                else
                {
                    // We have to return at least the start of the data, otherwise
                    // we could get stuck cycling without ever returning a byte.
                    pending.append(src, srcOffset + toRead, srcOffset + srcLength);

                    // Bytes buffered by earlier calls are returned with the rest of this chunk as
                    // a new array, so no input is dropped.
                    this.data = pending.toByteArray();
                    this.offset = 0;
                    this.length = this.data.length;
                    ready = true;
                }
            }
            pending.clear();        // clear data appended to pending.  Either it has been decoded, or it wasn't a pem header and is being returned.
        }
        //  else we have the beginning of the file, and now  are decoding blocks of base64 data
        if (inBlock)
        {
            // If we have pending END_MARKER data, only allow whitespace.  Note at this point 
            // we may have passed some base64, so just ignore provided it is whitespace
            // When we see the END_MARKER.
            if (pending.length() > 0)
            {
                // The end marker was already seen. Everything after it may only be whitespace, and
                // nothing more is returned.
                pending.append(src, srcOffset, srcOffset + srcLength);
                if (pending.length() > END_MARKER.length)
                {
                    // Bytes past the marker length must be CR, LF, space or tab. They are then
                    // trimmed so pending holds exactly the marker length for takeDecoded.
                    byte[] suffix = pending.copyFrom(END_MARKER.length);
                    for (int i = 0; i < suffix.length; i++)
                    {
                        if (suffix[i] != '\r' && suffix[i] != '\n' && suffix[i] != ' ' && suffix[i] != '\t')
                            throw new PemException(10000, "Invalid PEM data.");
                    }
                    // Drop the whitespace after the END_MARKER.
                    pending.setLength(END_MARKER.length);
                }
                this.data = EmptyBytes.EMPTY;
                this.offset = 0;
                this.length = 0;
                ready = true;
            }
            else
            {
                // Read from the back to see where we find the END marker:
                int markerOffset = srcOffset + srcLength - END_MARKER.length -8;             // if there is trailing space, advance to 8 bytes back from the end. 
                // Only the marker length plus 8 trailing bytes are scanned. For a 100-byte chunk
                // at offset 0, the scan starts at 92 minus the marker length. The start is clamped
                // for short chunks.
                if (markerOffset < srcOffset)
                    markerOffset = srcOffset;

                for (int i = markerOffset; i < srcOffset + srcLength; i++)
                {
                    // The first '-' in that window is taken as the start of the end marker; the
                    // standard base64 alphabet has no '-'.
                    if (src[i] == '-')
                    {
                        pending.append(src, i, srcOffset + srcLength);
                        if (pending.length() > END_MARKER.length)
                        {
                            // Verify we only see whitespace in the END_MARKER line
                            byte[] suffix = pending.copyFrom(END_MARKER.length);
                            for (int j = 0; j < suffix.length; j++)
                            {
                                if (suffix[j] != '\r' && suffix[j] != '\n' && suffix[j] != ' ' && suffix[j] != '\t')
                                    throw new PemException(10000, "Invalid PEM data.");
                            }
                            // Drop the whitespace after the END_MARKER.
                            pending.setLength(END_MARKER.length);
                        }
                        this.data = src;
                        this.offset = srcOffset;
                        this.length = i - srcOffset;       // Don't return the end marker.
                        ready = true;
                        break;
                    }
                }
            }
        }
        return ready;
    }
    
}
