package ObneDor;

/**
 * Stand-in for the kinds of alias a visitor gives.
 */
public enum AliasKind
{
    AnonymousAlias
}
