package ObneDor;

/**
 * A piece of input that SignatureSettings holds while a run is pending.
 */
class Chunk
{
}
