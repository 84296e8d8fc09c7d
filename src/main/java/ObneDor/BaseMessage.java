package ObneDor;

/**
 * Base of the messages a messaging client sends and receives.
 */
abstract class BaseMessage
{
}
