/*
 * Maps column names to the values a row must match; being a Hashtable, it cannot store a null name
 * or a null value.
 */
package ObneDor;

import java.util.Hashtable;

/**
 * The filter of a read: the values that columns of the table must equal (WHERE
 * column = value ...), by column name. No values: every row.
 */
public class FilterSpec
{
    final Hashtable<String, FieldValue> values = new Hashtable<String, FieldValue>();
}
