/*
 * Runs several codecs through an encode and decode cycle and compares the decoded values with what
 * went in. CmsPemDecoder removes armour from input that arrives in chunks. ExchangeSettings and
 * VirtualFileHeader are written and parsed once per protocol version. RecordCodec and
 * SegmentPacket build nested tagged records and read them back, including records that are cut
 * short. The last test resolves named properties through SignatureSettings, which passes names it
 * does not know to its parent SessionSettings. Failures are checked by the error code the thrown
 * exception carries, not by its message.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * PEM armour, the exchange record, the virtual file header, tagged records and component settings.
 */
class CodecRecordTest
{
	/**
	 * ISO-8859-1 maps every character below 256 to exactly one byte, so byte offsets in these
	 * tests match character positions.
	 */
	private static byte[] ascii(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Feeds text in chunks; a chunk that feed does not claim passes through unchanged. */
	private static String feedAll(CmsPemDecoder d, String text, int chunk)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = ascii(text);
		// The last chunk can be shorter than the others: the 29-character plain text fed in chunks
		// of 5 ends with a call where n is 4.
		for (int i = 0; i < b.length; i += chunk)
		{
			int n = Math.min(chunk, b.length - i);
			// When feed claims a chunk, the output comes from the decoder's own window (getData,
			// getOffset, getLength) instead of from the raw chunk.
			if (d.feed(b, i, n))
				out.write(d.getData(), d.getOffset(), d.getLength());
			else
				out.write(b, i, n);
		}
		// takeDecoded drains whatever the decoder still holds after the last chunk, such as a
		// partial marker that turned out to be data; null means nothing was pending.
		byte[] tail = d.takeDecoded();
		if (tail != null)
			out.write(tail, 0, tail.length);
		return out.toString(StandardCharsets.ISO_8859_1);
	}

	@Test
	void peelsPemArmour()
	{
		String pem = "-----BEGIN CMS-----\nQUJD\nREVG\n-----END CMS-----\r\n";
		// With chunk size 7 the 49-byte input splits both markers across calls, and with 100 it
		// arrives in one call, so the decoder must keep marker state between feeds to give the
		// same result.
		for (int chunk : new int[] {7, 100})
		{
			// The Base64 body is passed through undecoded, with its surrounding newlines; only the
			// two marker lines and the trailing CRLF are dropped.
			assertEquals("\nQUJD\nREVG\n", feedAll(new CmsPemDecoder(), pem, chunk));
		}
		assertEquals("plain data without any marker", feedAll(new CmsPemDecoder(), "plain data without any marker", 5));
		// a partial start marker that turns out to be data is handed back with the rest
		assertEquals("-----BE but then 0123456789 more", feedAll(new CmsPemDecoder(), "-----BE but then 0123456789 more", 7));

		// Any bytes after the end marker are rejected with code 10000.
		PemException e = assertThrows(PemException.class, () -> feedAll(new CmsPemDecoder(), pem + "junk", 7));
		assertEquals(10000, e.getCode());
		// Input that stops partway through the end marker also yields code 10000.
		assertEquals(10000, assertThrows(PemException.class, () -> feedAll(new CmsPemDecoder(), "-----BEGIN CMS-----\nQUJD\n-----END", 7)).getCode());
	}

	@Test
	void writesAndParsesExchangeSettings()
	{
		for (int versionIndex : new int[] {2, 3})
		{
			ExchangeSettings s = new ExchangeSettings();
			s.setSsid("ODETTE-PARTNER-01");
			s.setPassword("SECRET");
			s.setBufferSize(4096);
			s.setCredit(50);
			s.setSendReceiveMode(1);
			s.setProtocolVersion(versionIndex);
			s.setRelayEnabled(true);
			ByteBuilder b = new ByteBuilder();
			s.writeTo(b);
			// The record is 60 bytes for both version indexes, so its length does not depend on
			// whether the relay flag is carried.
			assertEquals(60, b.length());

			ExchangeSettings p = new ExchangeSettings();
			p.parseFrom(b.toByteArray(), 0);
			assertEquals("ODETTE-PARTNER-01", p.getSsid());
			assertEquals("SECRET", p.getPassword());
			assertEquals(4096, p.getBufferSize());
			assertEquals(50, p.getCredit());
			assertEquals(1, p.getSendReceiveModeCode());
			assertEquals(versionIndex, p.getVersionIndex());
			// the relay flag is carried from version 5 only
			assertEquals(versionIndex == 3, p.isRelayEnabled());
		}
		ExchangeSettings s = new ExchangeSettings();
		s.setSsid("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		// The 17-character SSID above is written without error, while this 26-character one makes
		// writeTo throw code 202.
		assertEquals(202, assertThrows(PemException.class, () -> s.writeTo(new ByteBuilder())).getCode());
	}

	@Test
	void roundTripsVirtualFileHeader() throws Exception
	{
		for (int version = 1; version <= 3; version++)
		{
			VirtualFileHeader h = new VirtualFileHeader();
			h.setVirtualFileName("ORDERS.080");
			h.setOriginator("O0013000001");
			h.setDestination("O0013000002");
			h.setFileFormat(2);
			h.setMaxRecordSize(80);
			h.setFileSize(1234);
			h.setRestartPosition(7);
			h.setCipherSuite(3);
			h.setSignedFlag("Y");
			// A non-ASCII description checks that the text encoding survives the cycle; it is only
			// compared for version 3.
			h.setFileDescription("Prüfung");
			h.setFileDates(new DateTime(2024, 3, 5, 14, 30, 15), version);
			HeaderWriter w = new HeaderWriter();
			h.writeHeader(w, version);

			VirtualFileHeader p = new VirtualFileHeader();
			p.parseHeader(w.toByteArray(), 0, version);
			assertEquals("ORDERS.080", p.getVirtualFileName());
			assertEquals("O0013000001", p.getOriginator());
			assertEquals("O0013000002", p.getDestination());
			assertEquals(2, p.getFileFormatCode());
			assertEquals(80, p.getMaxRecordSize());
			assertEquals(7, p.getRestartPosition());
			assertEquals(80, p.getRecordSize());
			// Cipher suite and signed flag come back only at version 3; versions 1 and 2 parse
			// them as 0 and the empty string.
			assertEquals(version == 3 ? 3 : 0, p.getCipherSuite());
			assertEquals(version == 3 ? "Y" : "", p.getSignedFlag());
			assertEquals("05.03.2024 14:30", p.getFormattedFileDate("dd.MM.yyyy HH:mm"));
			if (version == 3)
				assertEquals("Prüfung", p.getFileDescription());
		}
		HeaderWriter bare = new HeaderWriter();
		new VirtualFileHeader().writeHeader(bare, 3); // no description set: its length is 000
		VirtualFileHeader b = new VirtualFileHeader();
		b.parseHeader(bare.toByteArray(), 0, 3);
		assertEquals("", b.getFileDescription());

		VirtualFileHeader h = new VirtualFileHeader();
		h.setVirtualFileName("a/b:ORDERS.TXT");
		// The 18-digit value is read as year, month, day, hour, minute and second followed by four
		// more digits, which reappear below as SSSS, here 1230.
		h.setFileDatesFromString("202403051430151230", 2);
		assertFalse(h.hasRecordSize());
		// The placeholder lookup ignores case (%virtualfiledate%), the slash and colon are dropped
		// from the file name, and %GUID% expands to 32 uppercase hex digits.
		assertTrue(h.expandPlaceholders("%VirtualFileName%-%virtualfiledate:yyyy-MM-dd.SSSS%-%GUID%")
			.matches("abORDERS\\.TXT-2024-03-05\\.1230-[0-9A-F]{32}"));
		String t1 = h.expandPlaceholders("%CurrentTime%");
		assertTrue(t1.matches("\\d{18}"));
		// Two calls return different values, so %CurrentTime% is evaluated each time rather than
		// cached.
		assertNotEquals(t1, h.expandPlaceholders("%CurrentTime%"));
		// A month of 13 makes parseFileDate throw code 680.
		assertEquals(680, assertThrows(ErrorCodeException.class, () -> VirtualFileHeader.parseFileDate("2024", "13", "dd")).getCode());
		// each call formats the current date as asked
		h.setFileDatesFromString("202403151345300000", 2);
		assertEquals("2024", h.getFormattedFileDate("yyyy"));
		assertEquals("03/15/2024 13:45:30", h.getFormattedFileDate("MM/dd/yyyy HH:mm:ss"));
		h.setFileDates(new DateTime(2025, 1, 2, 3, 4, 5), 2);
		assertEquals("01/02/2025 03:04:05", h.getFormattedFileDate("MM/dd/yyyy HH:mm:ss"));
		assertTrue(VirtualFileHeader.isValidTimestamp("202403151345300000"));
		assertFalse(VirtualFileHeader.isValidTimestamp("202413151345300000"));

		h.setCipherSuite(3);
		// initCipher has to come before setCipherData; the two data calls are hashed as one input,
		// so the result equals SHA-256 of "abc" in Base64.
		h.initCipher();
		h.setCipherData(ascii("ab"));
		h.setCipherData(ascii("c"));
		h.finishCipher();
		String sha256 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(ascii("abc")));
		assertEquals(sha256, h.getCipherTextEncoded());
		h.setCipherSuite(0);
		// With cipher suite 0, initCipher refuses with code 10220.
		assertEquals(10220, assertThrows(ErrorCodeException.class, h::initCipher).getCode());
	}

	@Test
	void wrapsTaggedRecords()
	{
		byte[] head = ascii("HDR");
		byte[] body = new byte[300];
		Arrays.fill(body, (byte) 7);
		RecordCodec rc = new RecordCodec();
		rc.header.value = head;
		rc.body.value = body;
		ByteWriter w = new ByteWriter();
		rc.writeTo(w);
		byte[] b = w.toByteArray();
		// tag 48 and a two-byte length around [0] "HDR" and [1] with 300 bytes
		assertArrayEquals(new byte[] {0x30, (byte) 0x82, 1, 53, (byte) 0xA0, 3, 'H', 'D', 'R', (byte) 0xA1, (byte) 0x82, 1, 44}, Arrays.copyOf(b, 13));
		// Worked sizes: the body element is 4 header bytes plus 300, which is 304; the header
		// element is 5; the content is 309 (0x0135, shown as 1, 53); the outer tag and length add
		// 4, giving 313.
		assertEquals(313, b.length);

		RecordCodec back = new RecordCodec();
		// read returns the number of bytes it consumed, and here that covers the whole record.
		assertEquals(b.length, back.read(b, 0));
		assertTrue(back.complete);
		assertArrayEquals(head, back.header.value);
		assertArrayEquals(body, back.body.value);

		SegmentPacket sp = new SegmentPacket();
		sp.headerCodec.value = head;
		sp.bodyCodec.value = body;
		PacketWriter pw = new PacketWriter();
		sp.encode(pw);
		assertArrayEquals(b, pw.toBytes());
		SegmentPacket spBack = new SegmentPacket();
		// decode starts at offset 4, just past the outer tag and length, and still returns 313, so
		// it returns the position where decoding stopped, not a count.
		assertEquals(b.length, spBack.decode(b, 4));
		assertArrayEquals(body, spBack.bodyCodec.value);

		// the body is cut short: decoding stops after the header
		byte[] cut = Arrays.copyOf(b, b.length - 1);
		RecordCodec part = new RecordCodec();
		// With one body byte missing, read reports 0 because no complete record is available.
		assertEquals(0, part.read(cut, 0));
		// parseFrom from offset 4 stops after the complete header element, at 4 + 5 = 9, and
		// leaves the body marked incomplete.
		assertEquals(9, part.parseFrom(cut, 4));
		assertTrue(part.header.complete);
		assertFalse(part.body.complete);
		assertFalse(part.complete);
		assertEquals(9, new SegmentPacket().decode(cut, 4));
	}

	@Test
	void answersNamedProperties()
	{
		SessionSettings session = new SessionSettings(null, null);
		assertEquals("false", session.get("AllowEmptyPassword"));
		// Property names match regardless of case, and a successful set returns an empty string.
		assertEquals("", session.set("allowemptypassword", "true"));
		assertTrue(session.isEmptyPasswordAllowed());

		List<String> errors = new ArrayList<>();
		// The reporter collects each error as its code followed by its message, so the test can
		// check what was reported as well as what was thrown.
		ErrorReporter reporter = (code, message) -> errors.add(code + " " + message);
		SignatureSettings sig = new SignatureSettings(reporter, session);
		sig.set("SerializationType", "2");
		// The stored list is normalised: the space after the comma is removed on the way back out.
		sig.set("AllowedSigningAlgorithms", "RS256, ES256");
		sig.set("ValidateCertChain", "false");
		sig.setCertName("signer");
		assertTrue(sig.get("RawHeader").contains("\"certName\":\"signer\""));
		sig.reset();
		// configuration stays, run state (the header) is cleared
		assertEquals("2", sig.get("SerializationType"));
		assertEquals("RS256,ES256", sig.get("AllowedSigningAlgorithms"));
		assertEquals("false", sig.get("ValidateCertChain"));
		assertTrue(sig.get("RawHeader").contains("\"certName\":\"\""));
		// names the settings do not know go to the parent settings
		assertEquals("true", sig.get("AllowEmptyPassword"));

		// An unknown name throws code 200 and is also passed to the reporter exactly once.
		assertEquals(200, assertThrows(PemException.class, () -> sig.get("NoSuchProperty")).getCode());
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("200 "));
	}
}
