/*
 * Opens graph "example" from the store configuration and loads both flat files first, so every
 * later read, export and drop sees the loaded data. Counting uses up an iterator, so the first
 * vertex is taken from a fresh one. Graph names are printed just before and just after the drop so
 * the two lines can be compared.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.kv.KVStoreConfig;
import oracle.pg.nosql.OraclePropertyGraph;
import oracle.pg.nosql.OraclePropertyGraphDataLoader;
import oracle.pg.nosql.OraclePropertyGraphUtils;

import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * Loads a vertex flat file and an edge flat file into graph "example" of the in-memory stand-in
 * store, prints what the graph holds, exports it to vertex.opv and edge.ope in the output folder,
 * and drops it.
 */
public class GraphExample
{
  public static void main(String[] args) throws Exception
  {
    // Any other argument count prints usage and exits with status 2 before the store is touched.
    if (args.length != 3)
    {
      System.err.println("usage: GraphExample <vertex file> <edge file> <output folder>");
      System.exit(2);
    }
    KVStoreConfig kvsc = new KVStoreConfig("kvstore", "localhost:5000");
    OraclePropertyGraph g = OraclePropertyGraph.getInstance(kvsc, "example");
    OraclePropertyGraphDataLoader.getInstance().loadData(g, args[0], args[1], 2);

    // Each count walks its iterator to the end, so neither iterator can be used again.
    System.out.println("vertices: " + count(g.vertices()) + ", edges: " + count(g.edges()));
    Iterator<Vertex> it = g.vertices();
    // An empty graph prints no neighbour line.
    if (it.hasNext())
    {
      Vertex first = it.next();
      List<String> neighbours = new ArrayList<String>();
      // Collects "id label" for each vertex at the far end of an outgoing edge; a vertex with none
      // prints an empty list.
      first.vertices(Direction.OUT).forEachRemaining(v -> neighbours.add(v.id() + " " + v.label()));
      System.out.println("OUT neighbours of vertex " + first.id() + ": " + neighbours);
    }

    File out = new File(args[2]);
    // Creates the folder and any missing parents; an existing folder is left as it is.
    out.mkdirs();
    OraclePropertyGraphUtils.exportFlatFiles(g, new File(out, "vertex.opv").getPath(),
                                             new File(out, "edge.ope").getPath(), 2, false);
    System.out.println("exported to " + new File(out, "vertex.opv") + " and " + new File(out, "edge.ope"));
    System.out.println("graphs: " + OraclePropertyGraphUtils.getGraphNames(kvsc));
    OraclePropertyGraphUtils.dropPropertyGraph(g);
    System.out.println("graphs after drop: " + OraclePropertyGraphUtils.getGraphNames(kvsc));
  }

  /**
   * Counts by stepping past each element without keeping it: an empty iterator gives 0, and three
   * elements run the loop three times to give 3.
   */
  private static long count(Iterator<?> it)
  {
    long n = 0;
    for (; it.hasNext(); it.next())
      n++;
    return n;
  }
}
