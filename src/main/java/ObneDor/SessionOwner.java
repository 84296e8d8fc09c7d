package ObneDor;

/**
 * Stand-in for the object that owns a SessionSettings.
 */
interface SessionOwner
{
}
