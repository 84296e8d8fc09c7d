/*
 * The alias kinds a visitor can be built for; there is only the anonymous one.
 */
package ObneDor;

/**
 * The kinds of alias a visitor gives.
 */
public enum AliasKind
{
    AnonymousAlias
}
