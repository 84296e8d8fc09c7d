/*
 * Checks BlockDecoder's AES decryption against ciphertext made by javax.crypto for all three key
 * lengths, in ECB and CBC mode, and its refusal of bad lengths. Also checks HmacComputer against
 * fixed vectors for several digests, with the data fed whole, in pieces and after reset. Fixed
 * Random seeds make every run use the same keys and data.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

/**
 * AES block decryption and HMAC.
 */
class CodecCryptoTest
{
	@Test
	void decryptsWhatJavaxCryptoEncrypted() throws Exception
	{
		// Seed 3 makes the data, keys and IVs the same on every run; 64 bytes is four whole AES
		// blocks, as NoPadding needs.
		Random r = new Random(3);
		byte[] plain = new byte[64];
		r.nextBytes(plain);
		for (int keyLength : new int[] {16, 24, 32})
		{
			byte[] key = new byte[keyLength];
			r.nextBytes(key);
			Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
			ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			byte[] ct = ecb.doFinal(plain);
			// The fourth argument is an end offset, not a length: the CBC case below passes start
			// 3 with end in.length.
			assertArrayEquals(plain, new BlockDecoder(key, ct, 0, ct.length, CipherBase.MODE_ECB).process());

			// CBC: the IV is the first block of the range, which starts at offset 3 here
			byte[] iv = new byte[16];
			r.nextBytes(iv);
			Cipher cbc = Cipher.getInstance("AES/CBC/NoPadding");
			cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			// in holds 3 unused bytes, then the 16-byte IV, then the ciphertext written from 19 =
			// 3 + 16, so the range from 3 to 83 holds the IV and the ciphertext.
			byte[] in = new byte[3 + 16 + plain.length];
			System.arraycopy(iv, 0, in, 3, 16);
			cbc.doFinal(plain, 0, plain.length, in, 19);
			assertArrayEquals(plain, new BlockDecoder(key, in, 3, in.length, CipherBase.MODE_CBC).process());
		}
		// A 20-byte range is not a whole number of 16-byte blocks and is refused by process; a
		// 15-byte key is no AES length and is refused by the constructor.
		assertThrows(IllegalArgumentException.class, () -> new BlockDecoder(new byte[16], plain, 0, 20, 0).process());
		assertThrows(IllegalArgumentException.class, () -> new BlockDecoder(new byte[15], plain, 0, 16, 0));
	}

	@Test
	void computesHmacVectors() throws Exception
	{
		// RFC 2202, RFC 4231 and RFC 2286 test case 2
		byte[] key = "Jefe".getBytes(StandardCharsets.US_ASCII);
		byte[] data = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
		// Each row pairs an algorithm name, as initHmac takes it, with the expected digest in
		// lowercase hex.
		String[][] vectors = {
			{"HMACMD5", "750c783e6ab0b503eaa86e310a5db738"},
			{"HMACSHA1", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"},
			{"HMACSHA224", "a30e01098bc6dbbf45690f3a7e9e6d0f8bbea2a39e6148008fd05e44"},
			{"HMACSHA256", "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"},
			{"HMACSHA384", "af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e8e2240ca5e69e2c78b3239ecfab21649"},
			{"HMACSHA512", "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737"},
			{"hmacripemd160", "dda6c0213a485a9e24f4742064a7f033b43c4069"}};
		HmacComputer hmac = new HmacComputer();
		for (String[] v : vectors)
		{
			hmac.initHmac(v[0], key);
			// true marks the last piece, after which getDigest gives the result.
			hmac.processData(data, true);
			assertEquals(v[1], HexFormat.of().formatHex(hmac.getDigest()), v[0]);
		}
		// in pieces, and again after reset
		hmac.reset();
		// reset keeps the algorithm and key of the last initHmac, RIPEMD-160, so the two pieces,
		// passed with false and then true, must give the digest of vectors[6].
		hmac.processData("what do ya ".getBytes(StandardCharsets.US_ASCII), false);
		hmac.processData("want for nothing?".getBytes(StandardCharsets.US_ASCII), true);
		assertEquals(vectors[6][1], HexFormat.of().formatHex(hmac.getDigest()));
		// a key longer than every block, reset in the middle of a message
		for (String[] v : vectors)
		{
			// A 129-byte key is longer than the largest block, 128 bytes for SHA-384 and SHA-512,
			// so every algorithm must hash the key first.
			hmac.initHmac(v[0], new byte[129]);
			hmac.processData(data, true);
			byte[] whole = hmac.getDigest();
			// Data fed without finishing and then reset must be dropped, so the next message gives
			// the same digest as before.
			hmac.processData(key, false);
			hmac.reset();
			hmac.processData(data, true);
			assertArrayEquals(whole, hmac.getDigest(), v[0]);
		}

		// An unknown name fails with a CryptoException whose message names it.
		CryptoException e = assertThrows(CryptoException.class, () -> hmac.initHmac("HMACSHA3", key));
		assertTrue(e.getMessage().contains("HMACSHA3"));
	}
}
