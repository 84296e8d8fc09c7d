/*
 * Selects an HMAC implementation by a case-insensitive method name and feeds data through it, so
 * initHmac must be called before any other method. processData with flush false only accumulates.
 * With flush true it finishes with the last chunk and stores the MAC, which getDigest then
 * returns. reset restarts the algorithm but keeps the last stored digest.
 */
package ObneDor;

public class HmacComputer implements KeyedHashFunction
{
    private HmacAlgorithm mHmac;
    /**
     * Empty until the first flushing processData call.
     */
    private byte[] mDigest = new byte[0];

    @Override
    public void initHmac(String aMethod, byte[] aKey) throws CryptoException
    {
        String lMethod = aMethod.toLowerCase();

        // An unrecognised name throws CryptoException quoting the name as given, and any
        // previously chosen algorithm is kept.
        if (lMethod.equals("hmacsha1"))
            mHmac = new HmacSha1(aKey);
        else if (lMethod.equals("hmacmd5"))
            mHmac = new HmacMd5(aKey);
        else if (lMethod.equals("hmacsha256"))
            mHmac = new HmacSha256(aKey);
        else if (lMethod.equals("hmacsha224"))
            mHmac = new HmacSha224(aKey);
        else if (lMethod.equals("hmacsha384"))
            mHmac = new HmacSha384(aKey);
        else if (lMethod.equals("hmacsha512"))
            mHmac = new HmacSha512(aKey);
        else if (lMethod.equals("hmacripemd160"))
            mHmac = new HmacRipemd160(aKey);
        else
            throw new CryptoException("Could not create keyed hash algorithm: \"" + aMethod + "\" not supported.");

        mHmac.init();
    }

    @Override
    public void processData(byte[] aData, boolean aFlush) throws CryptoException
    {
        if (aFlush)
        {
            mHmac.doFinal(aData, 0, aData.length);
            mDigest = mHmac.getMac();
        }
        else
            mHmac.update(aData, 0, aData.length, null, 0);
    }

    @Override
    public void reset() throws CryptoException
    {
        mHmac.init();
    }

    @Override
    public byte[] getDigest()
    {
        return mDigest;
    }
}
