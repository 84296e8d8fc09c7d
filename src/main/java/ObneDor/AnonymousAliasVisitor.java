/*
 * Alias visitor of the anonymous kind that, for each node isEligible accepts, runs an
 * AliasRewriter built on a ColumnAliasVisitor sharing this visitor's context, reporting into its
 * error list.
 */
package ObneDor;

import java.util.List;

/**
 * Visitor that adds anonymous aliases to nodes.
 */
final class AnonymousAliasVisitor extends AliasVisitorBase {
  public AnonymousAliasVisitor(AliasContext aliasContext, List<Exception> exceptionSink) {
    super(AliasKind.AnonymousAlias, aliasContext, exceptionSink);
  }

  @Override
  protected void visit(Node node) 
  {
    new AliasRewriter(new ColumnAliasVisitor(null, context), context).rewrite(node, errors);
  }
  
  @Override
  protected boolean accept(Node node)
  {
    return isEligible(node);  
  }
}
