package ObneDor;

/**
 * A listener that a cursor keeps; a wrapping cursor hands it to the cursor it wraps.
 */
interface CursorListener
{
}
