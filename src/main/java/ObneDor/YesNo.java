package ObneDor;

/**
 * Enumeration which describes the possible options of a Yes/No field.
 *
 */
enum YesNo 
{
    /**
     * YES has ordinal 0 and NO has ordinal 1. Reordering changes ordinal() and values().
     */
    YES, NO;
}
