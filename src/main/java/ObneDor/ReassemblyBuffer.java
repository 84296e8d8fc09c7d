package ObneDor;

/**
 * Puts chunks back into offset order. offset is the next expected byte position. Chunks that
 * arrive ahead of it wait in segments until the gap before them is filled.
 */
class ReassemblyBuffer
{    
    class Segment
    {
        public long offset = 0;
        public byte[] bytes = null;
        
        public Segment(long aOffset, byte[] aBytes)
        {
            offset = aOffset;
            bytes = aBytes;
        }
        
        public long getEnd()
        {
            return offset + (bytes == null ? 0 : bytes.length);
        }
    }

    // The offset of the data that was returned.
    private long offset = 0;
    private SegmentList segments = new SegmentList();
    private byte[] data = null;
    
    public long getOffset()
    {
        return offset;
    }
    
    public byte[] getData()
    {
        return data;
    }
    
    public int write(long aRequestOffset, byte[] aData)
    {
        // Returns -1 when the chunk lies entirely before offset, 0 when contiguous data is ready
        // in getData, and 1 when the chunk is held out of order. getData is null unless this call
        // returned 0.
        data = null;
        
        // Example: with offset 100, a 20-byte chunk at 90 is trimmed to its last 10 bytes and
        // treated as starting at 100.
        long lRequestOffset = aRequestOffset;
        long lLength = aData.length;
        
        // The buffer already contains data from the offset onwards. 
        if (lRequestOffset + lLength <= offset)
            return -1;
        
        // The buffer partially contains the data from the offset position
        if (lRequestOffset < offset)
        {
            // Make the request offset match the buffer offset
            int lAlreadyContained = (int)(offset - lRequestOffset);
            
            // Update the new length after taking account of the overflow
            lLength -= lAlreadyContained;
            
            // For simplicity, trim the data
            aData = Base64Util.subArray(aData, lAlreadyContained, (int)lLength);
            
            // Set the request to match the buffer offset
            lRequestOffset = offset;
        }
        
        if (lRequestOffset == offset)
        {
            // The data matches the next piece of data. Write it.
            if (segments.isEmpty() || ((Segment) segments.getFirst().value).offset > lRequestOffset + lLength)
            {
                // No held segment starts at or before this chunk's end, so the chunk is delivered
                // alone.
                offset += lLength;
                
                // Returns the data
                this.data = aData;
                return 0;
            }
            else
            {
                // Reached when the first held segment starts at or before the end of this chunk,
                // including exactly at the end.
                ByteBuilder lCombinedData = new ByteBuilder();
                lCombinedData.append(aData);
                
                // There are segments that are ahead of us.
                long lEnd = lRequestOffset + lLength;

                OrderedList.Node lNode = null;

                for (lNode = segments.getFirst(); lNode != null; lNode = lNode.next)
                {
                    Segment lSegment = (Segment) lNode.value;
                    
                    // Segment is ahead of us. Break out. 
                    if (lEnd < lSegment.offset)
                        break;

                    // Segment matches the offset we ended up with. Add it's data and update the end offset
                    if (lEnd >= lSegment.offset && lEnd < lSegment.getEnd())
                    {
                        // Now combine segments
                        int lPortionToCopy = (int)(lEnd - lSegment.offset);
                        // Appends only the part of the segment past lEnd. Example: a chunk ending
                        // at 150 and a segment covering 140 to 160 add the segment's bytes from
                        // index 10, and lEnd becomes 160. Segments ending at or before lEnd add
                        // nothing.
                        lCombinedData.appendRange(lSegment.bytes, lPortionToCopy, lSegment.bytes.length);
                        lEnd = lSegment.getEnd();
                    }
                }
                
                // Reset the segment list
                if (lNode != null) 
                    segments.truncateBefore(lNode);
                else 
                    segments.clear();
                
                // Update the offset and return the data
                offset = lEnd;
                this.data = lCombinedData.toByteArray();
                return 0;
            }
        }
        else
        {
            // If the data isn't where it is meant to be, add in a segment so we can process it later.
            Segment lNewSegment = new Segment(lRequestOffset, aData);
            
            // When merging the segments later, be very careful of zero length segments.
            segments.insert(lRequestOffset, lNewSegment);
            
            // Register that the data was received out of order
            return 1;
        }
    }
   
    /**
     * Returns to offset 0 with no held segments and no data.
     */
    public void reset()
    {
        offset = 0;
        segments.clear();
        data = null;
    }
}
