/*
 * Static helpers that keep no state. The single-byte pair toBytes/getString round-trips text whose
 * characters are all below 256, while encodeUtf8/readText handle any text. subArray clips at the
 * array's end instead of throwing, and getString and readText both build on it.
 */
package ObneDor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

/**
 * The byte helpers (also called ByteUtil): copies and slices of byte arrays,
 * text to bytes and back (single-byte for fixed-width fields, UTF-8 for free text), Base64 and GUIDs.
 */
class Base64Util
{
	/**
	 * A copy of data; null gives an empty array.
	 */
	public static byte[] copy(byte[] data)
	{
		// Otherwise a clone, so later changes to data do not reach the copy.
		return data == null ? EmptyBytes.EMPTY : data.clone();
	}

	/**
	 * The bytes from index from up to (not including) index to.
	 */
	public static byte[] copyRange(byte[] data, int from, int to)
	{
		return Arrays.copyOfRange(data, from, to);
	}

	/**
	 * length bytes from start; fewer when the array ends first.
	 */
	public static byte[] subArray(byte[] data, int start, int length)
	{
		// The end is clipped to the array: for a 10-byte array, start 8 and length 5 give bytes 8
		// and 9, and a start at or past the end gives an empty array.
		int end = Math.min(data.length, start + length);
		return start >= end ? EmptyBytes.EMPTY : Arrays.copyOfRange(data, start, end);
	}

	/**
	 * One byte per character (ISO-8859-1), as fixed-width record fields are written.
	 */
	public static byte[] toBytes(String text)
	{
		// Characters above 255 cannot be encoded in ISO-8859-1, and getBytes replaces each of them
		// with the charset's replacement byte.
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * length single-byte characters from offset; fewer when the array ends first.
	 */
	public static String getString(byte[] data, int offset, int length)
	{
		return new String(subArray(data, offset, length), StandardCharsets.ISO_8859_1);
	}

	/**
	 * length bytes from offset decoded as UTF-8.
	 */
	public static String readText(byte[] data, int offset, int length)
	{
		return decodeUtf8(subArray(data, offset, length));
	}

	/** The UTF-8 bytes of text; no text gives no bytes. */
	public static byte[] encodeUtf8(String text)
	{
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
	}

	public static String decodeUtf8(byte[] data)
	{
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * The bytes as Base64 text.
	 */
	public static String toEncodedString(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * A new random GUID in its dashed form.
	 */
	public static String newGuid()
	{
		return UUID.randomUUID().toString();
	}
}
