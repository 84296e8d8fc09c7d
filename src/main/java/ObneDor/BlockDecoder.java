/*
 * Decrypts input in 16-byte blocks with a key schedule that the constructor builds once;
 * decodeBlock then applies that schedule to each block the base class hands it.
 */
package ObneDor;

/**
 * Block cipher decoder working on 16-byte blocks.
 */
class BlockDecoder extends CipherBase {
  private int[] decodedWords = new int[64];
  private int rounds = 10;
  
  BlockDecoder(byte[] key, byte[] input, int start, int end, int mode) {
    super(input, 16, 16, start, end, mode);
    // expandKey fills the 64-word schedule and returns the round count, which replaces the default
    // of 10.
    rounds = BlockHelper.expandKey(key, 0, key.length, decodedWords, new int[64]);
    keyReady = true;
    decryptMode = true;
  }

  @Override
  protected void decodeBlock() throws Exception {
    BlockHelper.decryptBlock(block, decodedWords, rounds);
  }
  
}
