package ObneDor;

/**
 * Stand-in for a stream that reports how many bytes it has read from its source.
 */
interface PositionTrackable
{
	long getPosition();
}
