package ObneDor;

/**
 * A stream that reports how many bytes it has read from its source.
 */
interface PositionTrackable
{
	long getPosition();
}
