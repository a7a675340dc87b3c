package oracle.pg.common;

/**
 * Chooses the vertices a filtered scan yields.
 */
public interface VertexFilterCallback
{
  boolean keepVertex(OracleVertexBase vertex);
}
