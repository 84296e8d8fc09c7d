/*
 * Hashes a file's data with a MessageDigest chosen by a short algorithm name; start must run
 * before update or finish.
 */
package ObneDor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hash of a virtual file: a MessageDigest for "sha1", "sha256" or "sha512".
 */
class DigestCalculator
{
	private final String algorithm;
	private MessageDigest digest;

	DigestCalculator(String algorithm)
	{
		this.algorithm = algorithm;
	}

	/**
	 * Starts a new hash; an unknown algorithm throws NoSuchAlgorithmException.
	 */
	public void start() throws NoSuchAlgorithmException
	{
		// The name is upper-cased and SHA gets a hyphen, so "sha256" becomes "SHA-256"; a name
		// that already has a hyphen becomes "SHA--256" and fails.
		digest = MessageDigest.getInstance(algorithm.toUpperCase().replace("SHA", "SHA-"));
	}

	public void update(byte[] data)
	{
		digest.update(data);
	}

	public byte[] finish()
	{
		// MessageDigest.digest resets the digest, so further updates start a new hash.
		return digest.digest();
	}
}
