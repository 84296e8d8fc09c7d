/*
 * Everything except the tag value is inherited from EncodedRecord.
 */
package ObneDor;

/**
 * The body part of a tagged record: a simple record with the context tag [1] (0xA1).
 */
class BodyField extends EncodedRecord
{
	BodyField()
	{
		tag = 0xA1;
	}
}
