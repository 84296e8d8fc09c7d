package ObneDor;

/**
 * Stand-in for a piece of input that SignatureSettings holds while a run is pending.
 */
class Chunk
{
}
