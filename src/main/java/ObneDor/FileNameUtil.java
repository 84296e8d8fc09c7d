/*
 * Reads a record size from the all-digit part after a name's last dot.
 */
package ObneDor;

/**
 * The virtual file name helper: a name whose last dot-separated part is all digits
 * (for example ORDERS.080) carries its record size there.
 */
class FileNameUtil
{
	/**
	 * The record size the name carries, or -1 if it carries none.
	 */
	static int parseRecordSize(String name)
	{
		int dot = name.lastIndexOf('.');
		String last = name.substring(dot + 1);
		// Rejects a name with no dot, a trailing dot, or more than nine digits, so parseInt cannot
		// overflow: ORDERS.080 gives 80, ORDERS. gives -1, ORDERS.ABC gives -1.
		if (dot < 0 || last.isEmpty() || last.length() > 9 || !last.chars().allMatch(Character::isDigit))
		{
			return -1;
		}
		return Integer.parseInt(last);
	}
}
