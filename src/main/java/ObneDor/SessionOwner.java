package ObneDor;

/**
 * The object that owns a SessionSettings.
 */
interface SessionOwner
{
}
