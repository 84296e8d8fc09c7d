package ObneDor;

/**
 * An item of a result: a sort key node, or the values a node gives for a scope.
 */
interface ResultItem
{
}
