/*
 * Wraps one MQTT control packet over a PacketBuffer, both for parsing received bytes and for
 * building outgoing packets. parse cuts a complete packet off the front of a ByteBuilder, decoding
 * the variable-length remaining length to tell when enough bytes have arrived. The byte-array
 * constructor splits the first byte into type and flags, records how many length bytes follow, and
 * positions reads after them. The int constructor writes only the first header byte and leaves the
 * body to the callers; toBytes then inserts the encoded remaining length on its first call. The
 * flag setters keep the cached flags and the buffer's first byte in step.
 */
package ObneDor;

/**
 * Represents an MQTT control packet.  
 */
public class MqttPacket extends BaseMessage {
    /**
     * Indexed by the packet type from the first byte's upper four bits, so index 0 is unused and
     * getTypeName only indexes 1 through 14.
     */
    private static final String[] TYPE_NAMES = new String[] {
        "",
        "CONNECT",
        "CONNACK",
        "PUBLISH",
        "PUBACK",
        "PUBREC",
        "PUBREL",
        "PUBCOMP",
        "SUBSCRIBE",
        "SUBACK",
        "UNSUBSCRIBE",
        "UNSUBACK",
        "PINGREQ",
        "PINGRESP",
        "DISCONNECT",
    };
    
    private PacketBuffer buffer = null;
    private int type = 0;
    private int flags = 0;
    /**
     * -1 marks a packet built for sending whose length is not encoded yet; toBytes relies on it to
     * encode exactly once.
     */
    private int remainingLength = -1;
    /**
     * Number of remaining-length bytes after the first header byte; seekPastHeader moves to
     * headerLength + 1.
     */
    private int headerLength = 0;
    /**
     * -1 means no packet id was read or set.
     */
    private int packetId = -1;
    
    public MqttPacket(byte[] data) {
        buffer = new PacketBuffer(data);
        // For example a first byte of 0x32 gives type 3 (PUBLISH) and flags 2, which is QoS 1.
        type = (data[0] & 0xF0) >> 4;
        flags = data[0] & 0x0F;
        
        int[] pos = new int[] { 0 };
        
        // pos receives the count of length bytes, for example 1 for a remaining length below 128
        // and 2 for 128 through 16383.
        remainingLength = parseLength(data, pos);
        headerLength = pos[0];
        
        seekPastHeader();
        
        // PUBACK, PUBREC, PUBREL, PUBCOMP, SUBACK and UNSUBACK carry a packet id
        if ((type == 4) ||
            (type == 5) ||
            (type == 6) ||
            (type == 7) ||
            (type == 9) ||
            (type == 11)) {
            // The id is the first two bytes after the fixed header; seeking back afterwards leaves
            // later reads starting at the id again, not after it.
            packetId = readUnsignedShort();
            seekPastHeader();
        }
    }
    
    public MqttPacket(int type) {
        this.type = type;
        this.flags = 0;
        this.remainingLength = -1;
        this.headerLength = 0;
        buffer = new PacketBuffer();
        // Only the first header byte is written here; prepareRemainingLength inserts the length
        // when toBytes is first called.
        buffer.writeUnsignedByte((this.type << 4 | this.flags) & 0xFF);        
    }
    
    public int getType() {
        return type;
    }
    
    public boolean isDup() {
        return (flags & 0x08) != 0;
    }
    
    public boolean isRetain() {
        return (flags & 0x01) != 0;
    }
    
    public int getQos() {
        // QoS occupies flag bits 1 and 2, so flags 0x04 give QoS 2.
        return (flags & 0x06) >> 1;
    }
    
    public int getRemainingLength() {
        return remainingLength;
    }
    
    public int getPacketId() {
        return packetId;
    }
    
    public void setDup(boolean value) {
        if (value) {
            flags |= 0x08;
        }
        else {
            flags &= ~0x08;
        }
        
        // The first buffer byte is rewritten so the change reaches toBytes; setRetain and setQos
        // do the same.
        buffer.setByte(0, (byte)((type << 4 | flags) & 0xFF));        
    }
    
    public void setRetain(boolean value) {
        if (value) {
            flags |= 0x01;
        }
        else {
            flags &= ~0x01;
        }
        
        buffer.setByte(0, (byte)((type << 4 | flags) & 0xFF));
    }
    
    public void setQos(int value) {
        flags &= ~0x06;
        
        // Bits 1 and 2 are cleared first so a lower QoS can replace a higher one, and 0 leaves
        // them cleared.
        if (value > 0) {
            flags |= value << 1;
        }
        
        buffer.setByte(0, (byte)((type << 4 | flags) & 0xFF));
    }
    
    public void setPacketId(int value) {
        // Only the field changes; nothing is written to the buffer, so the id bytes are written
        // separately.
        packetId = value;
    }
    
    public void writeBytes(byte[] data) {
        buffer.append(data);
    }
    
    public void writeString(String val) {
        // Strings go out as a two-byte length of the encoded bytes followed by those bytes.
        byte[] bytes = Base64Util.encodeUtf8(val);
        buffer.writeShort(bytes.length);
        buffer.append(bytes);
    }
    
    public void writeByte(int val) {
        buffer.writeUnsignedByte(val);
    }
    
    public void writeShort(int val) {
        buffer.writeShort(val);
    }
    
    public byte[] toBytes() {
        // A parsed packet already has its length, so only built packets are encoded, and only
        // once, because prepareRemainingLength sets remainingLength.
        if (remainingLength < 0) {
            prepareRemainingLength();
        }
        
        return buffer.toArray();
    }
    
    public void seekPastHeader() {
        buffer.setPosition(headerLength + 1);
    }
    
    public byte readByte() {
        return buffer.readByte();
    }
    
    public String readString() {
        // Masking to 16 bits keeps lengths above 32767 from reading as negative.
        int length = buffer.readShort() & 0xFFFF;
        return Base64Util.decodeUtf8(buffer.readBytes(length));
    }
    
    public int readUnsignedShort() {
        return buffer.readShort() & 0xFFFF;
    }
    
    public byte[] readBytes(int length) {
        return buffer.readBytes(length);
    }
    
    public int getPosition() {
        return buffer.position;
    }
    
    public int readRemainingLength() {
        return decodeLength(buffer, null);
    }
    
    /**
     * Adds 7 bits per byte, lowest group first, until a byte lacks the continuation bit; bytes C1
     * 02 give 65 + 2 * 128 = 321. When position is given, it receives the number of bytes
     * consumed.
     */
    public static int decodeLength(PacketBuffer data, int[] position) {
        int multiplier = 1;
        int value = 0;
        byte encodedByte = 0;
        int count = 0;
        
        do {
            encodedByte = data.readByte();
            count++;
            value += (encodedByte & 0x7F) * multiplier;
            multiplier *= 128;
        } while ((encodedByte & 0x80) != 0);
        
        if (position != null) {
            position[0] = count;
        }
        
        return value;
    }
    
    public static String getTypeName(int type) {
        if (type < 1 || type > 14) {
            return "UNKNOWN";
        }
        
        return TYPE_NAMES[type];
    }
    
    public static MqttPacket parse(ByteBuilder builder) {
        // Fewer than two bytes cannot hold the header byte plus a length byte, so null means
        // waiting for more data.
        if (builder.size() < 2) {
            return null;
        }
        
        // At most five bytes are needed: one header byte and up to four length bytes.
        byte[] headerData = builder.size() > 5 ? builder.copyRange(0, 5) : builder.toBytes();
        int[] headerLength = new int[1];
        int remainingLength = parseLength(headerData, headerLength);
        
        // -1 means the length bytes have not fully arrived yet.
        if (remainingLength == -1) {
            return null;
        }
        
        // A header byte plus two length bytes encoding 321 gives 1 + 2 + 321 = 324; a shorter
        // builder returns null and is left untouched.
        int totalLength = 1 + headerLength[0] + remainingLength;
        
        if (totalLength > builder.size()) {
            return null;
        }
        
        int type = headerData[0] >> 4;
        MqttPacket packet = null;
        
        // PUBLISH
        if (type == 3) {
            // PUBLISH packets get the PublishPacket subclass, and every other type uses this
            // class.
            packet = new PublishPacket(builder.copyRange(0, totalLength));
        }
        else {
            packet = new MqttPacket(builder.copyRange(0, totalLength));
        }
        
        // Only the consumed packet is removed, so any bytes that follow stay for the next call.
        builder.remove(0, totalLength);
        return packet;
    }
    
    /**
     * Same decoding as decodeLength, but over a raw array starting after the first byte; running
     * off the end returns -1, and headerLength receives the count of length bytes.
     */
    private static int parseLength(byte[] data, int[] headerLength) {
        int multiplier = 1;
        int value = 0;
        byte encodedByte = 0;
        int offset = 1;
        
        do {
            if (offset >= data.length) {
                return -1;
            }
            
            encodedByte = data[offset++];
            value += (encodedByte & 0x7F) * multiplier;
            multiplier *= 128;
        } while ((encodedByte & 0x80) != 0);
        
        if (headerLength != null) {
            headerLength[0] = offset - 1;
        }
        
        return value;
    }
    
    protected void prepareRemainingLength() {
        // Everything after the first byte counts as the body, so a 10-byte buffer gives remaining
        // length 9, encoded as the single byte 09.
        remainingLength = buffer.size() - 1;
        byte header = buffer.getByte(0);
        byte[] headerData = buffer.getBytes(1, remainingLength);
        headerLength = 0;
        long length = remainingLength;
        byte[] encodedLength = new byte[4];
        
        // Emits 7 bits per byte, lowest first, setting 0x80 while more remain, and writes at most
        // four bytes.
        do {
            byte encodedByte = (byte)(length % 128);
            length /= 128;
            
            if (length > 0) {
                encodedByte |= 0x80;
            }
            
            encodedLength[headerLength++] = encodedByte;
        } while (length > 0 && headerLength < 4);
        
        // The buffer is rebuilt as the header byte, then the encoded length, then the saved body
        // bytes.
        buffer.clear();
        buffer.writeByte(header);
        buffer.append(encodedLength, 0, headerLength);
        buffer.append(headerData);
    }
}
