/*
 * Checks byte-level framing for several packet formats. MqttPacket is built field by field and
 * taken off a ByteBuilder one packet at a time, returning null until a whole packet is present.
 * Packet.parse frames data in a PacketBuffer, skips unknown types and keeps partial data for a
 * later call. MaxStreamDataFrame uses variable-length integers. ReassemblyBuffer puts segments in
 * order by offset and delivers only the contiguous part.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class MessagingPacketTest {

    @Test
    void mqttPacketsAreBuiltAndTakenOffAStream() {
        MqttPacket publish = new MqttPacket(3);
        publish.setQos(1);
        publish.setRetain(true);
        publish.writeString("a/b");
        publish.writeShort(7);
        publish.writeBytes("hi".getBytes(StandardCharsets.US_ASCII));
        byte[] bytes = publish.toBytes();
        // The first byte 0x33 combines type 3 in the high nibble, QoS 1 as 0x02 and retain as
        // 0x01; the remaining length 9 is the topic (2 + 3), the packet id (2) and the payload
        // (2).
        assertArrayEquals(new byte[] { 0x33, 9, 0, 3, 'a', '/', 'b', 0, 7, 'h', 'i' }, bytes);

        MqttPacket ack = new MqttPacket(4);
        ack.writeShort(7);
        ByteBuilder stream = new ByteBuilder();
        stream.append(bytes);
        stream.append(ack.toBytes());
        stream.append(new byte[] { (byte) 0xC0 });

        // Each parse removes one complete packet from the front of the stream, so the calls that
        // follow see the PUBACK and then the PINGREQ byte.
        PublishPacket p = (PublishPacket) MqttPacket.parse(stream);
        assertEquals("a/b", p.getTopic());
        assertEquals(7, p.getPacketId());
        assertTrue(p.isRetain());
        assertArrayEquals("hi".getBytes(StandardCharsets.US_ASCII), p.getPayload());
        MqttPacket a = MqttPacket.parse(stream);
        assertEquals("PUBACK", MqttPacket.getTypeName(a.getType()));
        assertEquals(7, a.getPacketId());
        assertNull(MqttPacket.parse(stream)); // PINGREQ half arrived
        stream.append(new byte[] { 0 });
        // Once the length byte 0 arrives, 0xC0 parses as type 12.
        assertEquals(12, MqttPacket.parse(stream).getType());
        MqttPacket longTopic = new MqttPacket(3); // a string length over 32767 is unsigned
        longTopic.writeString("t".repeat(40000));
        stream.append(longTopic.toBytes());
        assertEquals(40000, ((PublishPacket) MqttPacket.parse(stream)).getTopic().length());

        // a remaining length over 127 takes two bytes
        MqttPacket big = new MqttPacket(3);
        big.writeBytes(new byte[200]);
        byte[] b = big.toBytes();
        // 200 is 0xC8: the low seven bits 0x48 plus the continuation bit give 0xC8, followed by 1,
        // so the total is 1 + 2 + 200 = 203.
        assertEquals(203, b.length);
        assertEquals((byte) 0xC8, b[1]);
        assertEquals(1, b[2]);
    }

    @Test
    void packetsRoundTripAndWaitForMissingBytes() {
        PacketBuffer buf = new PacketBuffer();
        Packet p3 = new PacketType3();
        p3.setPayload(new byte[] { 1, 2, 3 });
        p3.write(buf);
        // The long and the extra byte form a packet of unknown type, which parse skips without
        // returning it.
        buf.writeLong(99); // unknown type, skipped
        buf.writeBytes(new byte[] { 9 });
        new PacketType13().write(buf);
        Packet first = Packet.parse(buf);
        assertInstanceOf(PacketType3.class, first);
        assertArrayEquals(new byte[] { 1, 2, 3 }, first.payload);
        assertInstanceOf(PacketType13.class, Packet.parse(buf));
        // Both known packets and the skipped bytes are consumed, leaving the buffer empty.
        assertEquals(0, buf.length());

        // half a header, then half a payload: null and the buffer kept
        PacketBuffer whole = new PacketBuffer();
        Packet p7 = new PacketType7();
        p7.setPayload(new byte[] { 5, 6 });
        p7.write(whole);
        byte[] all = whole.toArray();
        PacketBuffer part = new PacketBuffer();
        part.append(all, 0, 12);
        assertNull(Packet.parse(part));
        // The position stays at 0 after a failed parse, so the next call starts again from the
        // beginning of the packet.
        assertEquals(0, part.position());
        part.append(all, 12, 5);
        assertNull(Packet.parse(part));
        // Even 17 of the 18 bytes are not enough, and the buffer keeps all of them.
        assertEquals(17, part.length());
        part.append(all, 17, 1);
        assertInstanceOf(PacketType7.class, Packet.parse(part));
    }

    @Test
    void maxStreamDataFrameUsesVariableLengthIntegers() {
        FrameBuffer buf = new FrameBuffer();
        // Stream id 63 fits the one-byte form as 0x3f; the larger limit takes the four-byte form.
        new MaxStreamDataFrame(63, 494878333).encode(buf);
        // RFC 9000 A.1: 494878333 is 9d 7f 3e 7d
        assertArrayEquals(new byte[] { 0x11, 0x3f, (byte) 0x9d, 0x7f, 0x3e, 0x7d }, buf.toArray());
        FrameBuffer in = new FrameBuffer();
        in.append(new byte[] { 0x11, 0x40, 0x40, (byte) 0xc2, 0x19, 0x7c, 0x5e, (byte) 0xff, 0x14, (byte) 0xe8, (byte) 0x8c });
        // The leading 0x11 is read separately, as the dispatcher would, before decode reads the
        // two-byte id 64 and the eight-byte limit.
        assertEquals(0x11, in.readVarInt());
        MaxStreamDataFrame f = new MaxStreamDataFrame();
        f.decode(in);
        assertEquals(64, f.streamId);
        assertEquals(151288809941952652L, f.maxStreamData);
        assertEquals("MAX_STREAM_DATA: (StreamID: 64, MaxStreamData: 151288809941952652)", f.toString());
    }

    @Test
    void reassemblyJoinsSegmentsInOrder() {
        ReassemblyBuffer r = new ReassemblyBuffer();
        // write returns 1 when a segment is held out of order and 0 once data starting at the
        // delivery offset becomes available.
        assertEquals(1, r.write(6, "ghi".getBytes()));
        assertEquals(1, r.write(3, "def".getBytes()));
        assertEquals(1, r.write(12, "mn".getBytes()));
        assertEquals(0, r.write(0, "abc".getBytes()));
        // Bytes 0 to 9 are contiguous; "mn" at offset 12 is held because offsets 9 to 11 are still
        // missing.
        assertEquals("abcdefghi", new String(r.getData()));
        // A segment that lies entirely before the delivered offset returns -1, and getData then
        // has nothing new to return.
        assertEquals(-1, r.write(2, "c".getBytes()));
        assertNull(r.getData());
        // Offsets 7 to 11 overlap the delivered bytes up to 9, so only "jkl" is new; it fills the
        // gap and joins the held "mn", moving the offset to 14.
        assertEquals(0, r.write(7, "hijkl".getBytes())); // overlaps the delivered part, fills the gap
        assertEquals("jklmn", new String(r.getData()));
        assertEquals(14, r.getOffset());
    }
}
