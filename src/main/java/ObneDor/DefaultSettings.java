/*
 * Holds named settings as Properties and reads integers from them with a fallback.
 */
package ObneDor;

import java.util.Properties;

/**
 * The engine's settings: named values, each read with its default when not set
 * (for instance DefaultColumnSize, the size of text columns that give none).
 */
class DefaultSettings extends Properties
{
    private static final long serialVersionUID = 1L;

    int getInt(String name, int defaultValue)
    {
        String value = getProperty(name);
        // Surrounding spaces are trimmed; a value that is not a number throws
        // NumberFormatException rather than falling back.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
