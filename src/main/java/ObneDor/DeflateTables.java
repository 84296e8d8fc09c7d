/*
 * Fills the length and distance lookup tables a DEFLATE-style decoder reads, and puts the decoding
 * state machine at its start. Each base table and its extra-bits table share one index: the
 * decoder reads a code, reads that many extra bits, and adds them to the base value. The
 * constructor builds the tables, a bit reader and a sliding history window, then starts at HEADER
 * with no error.
 */
package ObneDor;

public class DeflateTables extends DeflateBase {

    public DeflateTables() {
        initTables();

        // Decoding begins at the HEADER state with sub-state 0; errorCode 0 means no error has
        // occurred yet.
        state = HEADER;

        subState = 0;

        bitReader = new BitReader();
        // 32768 * 2 = 65536 bytes of history, matching the farthest distance the distance table
        // can express (49153 + 16383).
        window = new SlidingWindow(32768 * 2);

        errorCode = 0;
    }

    @Override
    protected void initTables() {
        // base values for length codes
        int i = 0;
        // 29 length entries; a length is base plus the extra bits read, e.g. index 9 has base 13
        // and 1 extra bit, giving 13 or 14, and index 16 has base 35 and 3 extra bits, giving 35
        // to 42, just below the next base 43.
        lengthBase[i++] = 3;
        lengthBase[i++] = 4;
        lengthBase[i++] = 5;
        lengthBase[i++] = 6;
        lengthBase[i++] = 7;
        lengthBase[i++] = 8;
        lengthBase[i++] = 9;
        lengthBase[i++] = 10;
        lengthBase[i++] = 11;
        lengthBase[i++] = 13;
        lengthBase[i++] = 15;
        lengthBase[i++] = 17;
        lengthBase[i++] = 19;
        lengthBase[i++] = 23;
        lengthBase[i++] = 27;
        lengthBase[i++] = 31;
        lengthBase[i++] = 35;
        lengthBase[i++] = 43;
        lengthBase[i++] = 51;
        lengthBase[i++] = 59;
        lengthBase[i++] = 67;
        lengthBase[i++] = 83;
        lengthBase[i++] = 99;
        lengthBase[i++] = 115;
        lengthBase[i++] = 131;
        lengthBase[i++] = 163;
        lengthBase[i++] = 195;
        lengthBase[i++] = 227;
        // This last entry pairs base 3 with 16 extra bits, so that one code covers lengths from 3
        // up to 3 + 65535.
        lengthBase[i++] = 3;

        // extra bits for length codes
        i = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 1;
        lengthExtraBits[i++] = 1;
        lengthExtraBits[i++] = 1;
        lengthExtraBits[i++] = 1;
        lengthExtraBits[i++] = 2;
        lengthExtraBits[i++] = 2;
        lengthExtraBits[i++] = 2;
        lengthExtraBits[i++] = 2;
        lengthExtraBits[i++] = 3;
        lengthExtraBits[i++] = 3;
        lengthExtraBits[i++] = 3;
        lengthExtraBits[i++] = 3;
        lengthExtraBits[i++] = 4;
        lengthExtraBits[i++] = 4;
        lengthExtraBits[i++] = 4;
        lengthExtraBits[i++] = 4;
        lengthExtraBits[i++] = 5;
        lengthExtraBits[i++] = 5;
        lengthExtraBits[i++] = 5;
        lengthExtraBits[i++] = 5;
        lengthExtraBits[i++] = 16;

        // base values for distance codes
        i = 0;

        // 32 distance entries, each base starting where the previous range ends: index 6 has base
        // 9 and 2 extra bits for distances 9 to 12, and the next base is 13.
        distanceBase[i++] = 1;
        distanceBase[i++] = 2;
        distanceBase[i++] = 3;
        distanceBase[i++] = 4;
        distanceBase[i++] = 5;
        distanceBase[i++] = 7;
        distanceBase[i++] = 9;
        distanceBase[i++] = 13;
        distanceBase[i++] = 17;
        distanceBase[i++] = 25;
        distanceBase[i++] = 33;
        distanceBase[i++] = 49;
        distanceBase[i++] = 65;
        distanceBase[i++] = 97;
        distanceBase[i++] = 129;
        distanceBase[i++] = 193;
        distanceBase[i++] = 257;
        distanceBase[i++] = 385;
        distanceBase[i++] = 513;
        distanceBase[i++] = 769;
        distanceBase[i++] = 1025;
        distanceBase[i++] = 1537;
        distanceBase[i++] = 2049;
        distanceBase[i++] = 3073;
        distanceBase[i++] = 4097;
        distanceBase[i++] = 6145;
        distanceBase[i++] = 8193;
        distanceBase[i++] = 12289;
        distanceBase[i++] = 16385;
        distanceBase[i++] = 24577;
        distanceBase[i++] = 32769;
        distanceBase[i++] = 49153;

        // extra bits for distance codes
        i = 0;
        // Extra bits rise by one every two entries starting at index 4, reaching 14 for the last
        // two entries.
        distanceExtraBits[i++] = 0;
        distanceExtraBits[i++] = 0;
        distanceExtraBits[i++] = 0;
        distanceExtraBits[i++] = 0;
        distanceExtraBits[i++] = 1;
        distanceExtraBits[i++] = 1;
        distanceExtraBits[i++] = 2;
        distanceExtraBits[i++] = 2;
        distanceExtraBits[i++] = 3;
        distanceExtraBits[i++] = 3;
        distanceExtraBits[i++] = 4;
        distanceExtraBits[i++] = 4;
        distanceExtraBits[i++] = 5;
        distanceExtraBits[i++] = 5;
        distanceExtraBits[i++] = 6;
        distanceExtraBits[i++] = 6;
        distanceExtraBits[i++] = 7;
        distanceExtraBits[i++] = 7;
        distanceExtraBits[i++] = 8;
        distanceExtraBits[i++] = 8;
        distanceExtraBits[i++] = 9;
        distanceExtraBits[i++] = 9;
        distanceExtraBits[i++] = 10;
        distanceExtraBits[i++] = 10;
        distanceExtraBits[i++] = 11;
        distanceExtraBits[i++] = 11;
        distanceExtraBits[i++] = 12;
        distanceExtraBits[i++] = 12;
        distanceExtraBits[i++] = 13;
        distanceExtraBits[i++] = 13;
        distanceExtraBits[i++] = 14;
        distanceExtraBits[i++] = 14;
    } //InitTables
} // DeflateTables
