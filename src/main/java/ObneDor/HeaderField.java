/*
 * Marks a record as the header part by setting its tag to 0xA0.
 */
package ObneDor;

/**
 * The header part of a tagged record: a simple record with the context tag [0] (0xA0).
 */
class HeaderField extends EncodedRecord
{
	HeaderField()
	{
		tag = 0xA0;
	}
}
