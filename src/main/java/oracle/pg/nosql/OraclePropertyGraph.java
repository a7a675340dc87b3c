package oracle.pg.nosql;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.kv.KVStore;
import oracle.kv.KVStoreConfig;
import oracle.kv.KVStoreFactory;
import oracle.kv.LoginCredentials;
import oracle.kv.PasswordCredentials;
import oracle.kv.table.FieldValue;
import oracle.kv.table.MapValue;
import oracle.kv.table.PrimaryKey;
import oracle.kv.table.Row;
import oracle.kv.table.Table;
import oracle.kv.table.TableAPI;
import oracle.kv.table.TableIterator;
import oracle.kv.table.TableIteratorOptions;
import oracle.pg.common.EdgeFilterCallback;
import oracle.pg.common.OracleEdgeBase;
import oracle.pg.common.OracleElementBase;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OraclePropertyGraphUtilsBase;
import oracle.pg.common.OracleVertexBase;
import oracle.pg.common.SimpleLog;
import oracle.pg.common.VertexFilterCallback;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Property;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * A property graph kept in the store's tables: GVT_ holds the vertices of graph G (vid, kvs), GGE_
 * its edges (eid, svid, dvid, el, kvs) with the indexes GGE_XS on (svid, dvid, el) and GGE_XD on
 * (dvid, svid, el), and GIT_ with its child GIT_.K the metadata of its indexes. kvs maps each
 * property key to its value as NoSQLCommon writes it; a vertex's label is kept there under
 * _vertexLabel.
 */
public class OraclePropertyGraph extends OraclePropertyGraphBase
{
  static SimpleLog ms_log = SimpleLog.getLog(OraclePropertyGraph.class);

  static final String VERTEX_LABEL_KEY = "_vertexLabel";

  /**
   * The graph's tables, written for a graph named test: executeStatement names them for the graph.
   */
  private static final String[] ms_createStatements = {
    "CREATE TABLE IF NOT EXISTS testVT_ (vid LONG, kvs MAP(STRING), PRIMARY KEY (vid))",
    "CREATE TABLE IF NOT EXISTS testGE_ (eid LONG, svid LONG, dvid LONG, el STRING, kvs MAP(STRING), PRIMARY KEY (eid))",
    "CREATE INDEX IF NOT EXISTS testGE_XS ON testGE_ (svid, dvid, el)",
    "CREATE INDEX IF NOT EXISTS testGE_XD ON testGE_ (dvid, svid, el)",
    "CREATE TABLE IF NOT EXISTS testIT_ (iname STRING, PRIMARY KEY (iname))",
    "CREATE TABLE IF NOT EXISTS testIT_.K (k STRING, PRIMARY KEY (k))" };

  private static final ThreadLocal<SimpleDateFormat> ms_sdf =
    ThreadLocal.withInitial(OraclePropertyGraphUtilsBase::newDateFormat);

  private static final Pattern ms_tablePrefix = Pattern.compile("\\btest(?=VT_|GE_|IT_)");

  private final KVStoreConfig m_kvsc;
  private final String m_szGraphName;
  private final LoginCredentials m_creds;
  private final KVStore m_kvstore;
  private final TableAPI m_tableAPI;
  private Table m_vertexTab = null;
  private Table m_edgeTab = null;
  private boolean m_bIgnoreCaseInLabels = false;
  private boolean m_bSkipRefreshIndices = false;

  /**
   * Creates the graph's tables where they are absent. A graph with no name has no tables.
   */
  private OraclePropertyGraph(KVStoreConfig kvsc, String szGraphName, LoginCredentials creds)
  {
    m_kvsc = kvsc;
    m_szGraphName = szGraphName;
    m_creds = creds;
    m_kvstore = creds == null ? KVStoreFactory.getStore(kvsc) : KVStoreFactory.getStore(kvsc, creds);
    m_tableAPI = m_kvstore.getTableAPI();
    if (szGraphName != null)
    {
      for (String stmt : ms_createStatements)
      {
        executeStatement(stmt, szGraphName);
      }
      m_vertexTab = m_tableAPI.getTable(szGraphName + "VT_");
      m_edgeTab = m_tableAPI.getTable(szGraphName + "GE_");
    }
  }

  public static OraclePropertyGraph getInstance(KVStoreConfig kvsc, String szGraphName)
  {
    return getInstance(kvsc, szGraphName, (LoginCredentials) null);
  }

  public static OraclePropertyGraph getInstance(KVStoreConfig kvsc, String szGraphName, String username,
                                                String password)
  {
    return getInstance(kvsc, szGraphName, new PasswordCredentials(username, password.toCharArray()));
  }

  /**
   * The trust store secures the store client's connections, which the client sets up itself; the
   * graph signs in with the user and password.
   */
  public static OraclePropertyGraph getInstance(KVStoreConfig kvsc, String szGraphName, String username,
                                                String password, String trustStoreFile)
  {
    return getInstance(kvsc, szGraphName, username, password);
  }

  /**
   * @param creds the sign-in, or null for a store that needs none
   */
  public static OraclePropertyGraph getInstance(KVStoreConfig kvsc, String szGraphName, LoginCredentials creds)
  {
    return new OraclePropertyGraph(kvsc, szGraphName, creds);
  }

  public KVStoreConfig getKVStoreConfig()
  {
    return m_kvsc;
  }

  public String getGraphName()
  {
    return m_szGraphName;
  }

  public LoginCredentials getLoginCredentials()
  {
    return m_creds;
  }

  public TableAPI getTableAPI()
  {
    return m_tableAPI;
  }

  public Table getVertexNoSQLTab()
  {
    return m_vertexTab;
  }

  public Table getEdgeNoSQLTab()
  {
    return m_edgeTab;
  }

  public String getEdgeTabIdxName(String suffix)
  {
    return m_szGraphName + "GE_" + suffix;
  }

  /**
   * Scans run with the store's default options.
   */
  public TableIteratorOptions getTableIteratorOptions()
  {
    return null;
  }

  public boolean getIgnoreCaseInLabels()
  {
    return m_bIgnoreCaseInLabels;
  }

  public void setIgnoreCaseInLabels(boolean b)
  {
    m_bIgnoreCaseInLabels = b;
  }

  /**
   * Set by the loaders' own graphs. This layer keeps no text indexes that writes would refresh.
   */
  public void setSkipRefreshIndices(boolean b)
  {
    m_bSkipRefreshIndices = b;
  }

  public OraclePropertyGraphFeatures features()
  {
    return OraclePropertyGraphFeatures.getInstance();
  }

  /**
   * Fills keys and values, each of mv.size(), with the entries of a kvs map.
   */
  public static void decodeKVS(MapValue mv, String[] keys, String[] values)
  {
    int i = 0;
    for (Map.Entry<String, FieldValue> e : mv.getFields().entrySet())
    {
      keys[i] = e.getKey();
      values[i++] = e.getValue().asString().get();
    }
  }

  /**
   * Called for every property of every element read, so each thread keeps one date format
   * (SimpleDateFormat is not thread-safe) instead of building one a value.
   */
  public Object decodeObject(String s) throws ParseException
  {
    return NoSQLCommon.decodeObject(s, ms_sdf.get());
  }

  /**
   * Runs a statement written for the graph named test on the graph named graphName.
   */
  public void executeStatement(String stmt, String graphName)
  {
    m_kvstore.executeSync(ms_tablePrefix.matcher(stmt).replaceAll(Matcher.quoteReplacement(graphName)));
  }

  public Vertex addVertex(Object id)
  {
    OracleVertex v = OracleVertex.getInstance(this, toLong(id));
    queueUpdate(v);
    return v;
  }

  public Edge addEdge(Object id, Vertex outVertex, Vertex inVertex, String label)
  {
    OracleEdge e = OracleEdge.getInstance(this, (OracleVertexBase) outVertex, (OracleVertexBase) inVertex, label,
                                          toLong(id));
    queueUpdate(e);
    return e;
  }

  public OracleVertex getVertex(long vid)
  {
    return readVertexFromDB(vid);
  }

  /**
   * The vertex as stored, or null when there is none. A cached instance is returned, holding the
   * changes queued on it.
   */
  public OracleVertex readVertexFromDB(Long vid)
  {
    Row row = readRow(m_vertexTab, "vid", vid);
    if (row == null)
      return null;
    OracleVertex v = OracleVertex.getInstance(this, vid);
    fill(v, row);
    return v;
  }

  public OracleEdge readEdgeFromDB(Long eid)
  {
    Row row = readRow(m_edgeTab, "eid", eid);
    if (row == null)
      return null;
    OracleVertex out = OracleVertex.getInstance(this, row.get("svid").asLong().get());
    out.setPartial(true);
    OracleVertex in = OracleVertex.getInstance(this, row.get("dvid").asLong().get());
    in.setPartial(true);
    String label = row.get("el").asString().get();
    OracleEdge e = OracleEdge.getInstance(this, out, in, OracleEdgeBase.NULL_LBL.equals(label) ? null : label, eid);
    fill(e, row);
    return e;
  }

  protected void readStoredProperties(OracleVertexBase v)
  {
    Row row = readRow(m_vertexTab, "vid", (Long) v.id());
    if (row != null)
      fill(v, row);
  }

  private Row readRow(Table t, String szIdCol, Long id)
  {
    PrimaryKey pk = t.createPrimaryKey();
    pk.put(szIdCol, id);
    return m_tableAPI.get(pk, null);
  }

  /**
   * Sets the stored properties (and a vertex's label) on the element. Those changed in memory and
   * not yet written are kept.
   */
  private void fill(OracleElementBase e, Row row)
  {
    boolean bKeep = isQueued(e);
    Set<String> held = bKeep ? e.keys() : Collections.<String>emptySet();
    MapValue mv = row.get("kvs").asMap();
    String[] keys = new String[mv.size()];
    String[] values = new String[mv.size()];
    decodeKVS(mv, keys, values);
    try
    {
      for (int i = 0; i < keys.length; i++)
      {
        Object value = decodeObject(values[i]);
        if (!VERTEX_LABEL_KEY.equals(keys[i]))
        {
          if (!held.contains(keys[i]))
            e.property(keys[i], value, true);
        }
        else if (!bKeep || Vertex.DEFAULT_LABEL.equals(e.label()))
        {
          ((OracleVertexBase) e).setLabel((String) value, true, true);
        }
      }
    }
    catch (ParseException ex)
    {
      throw new OraclePropertyGraphException(ex);
    }
  }

  /**
   * Writes vertices, then edges. An edge's vertices are made to exist: one not stored is added
   * without properties, and a stored one is left as it is.
   */
  protected void writeElements(Collection<OracleElementBase> elements)
  {
    SimpleDateFormat sdf = OraclePropertyGraphUtilsBase.newDateFormat();
    for (OracleElementBase e : elements)
    {
      if (e instanceof OracleVertexBase)
        m_tableAPI.put(newRow(m_vertexTab, "vid", (Long) e.id(), e, sdf), null, null);
    }
    for (OracleElementBase e : elements)
    {
      if (e instanceof OracleEdgeBase)
      {
        OracleEdgeBase oe = (OracleEdgeBase) e;
        Row row = newRow(m_edgeTab, "eid", (Long) oe.id(), oe, sdf);
        row.put("svid", (Long) oe.outVertexID());
        row.put("dvid", (Long) oe.inVertexID());
        row.put("el", oe.label() == null ? OracleEdgeBase.NULL_LBL : oe.label());
        m_tableAPI.put(row, null, null);
        m_tableAPI.putIfAbsent(newRow(m_vertexTab, "vid", (Long) oe.outVertexID(), null, sdf), null, null);
        m_tableAPI.putIfAbsent(newRow(m_vertexTab, "vid", (Long) oe.inVertexID(), null, sdf), null, null);
      }
    }
  }

  private Row newRow(Table t, String szIdCol, Long id, OracleElementBase e, SimpleDateFormat sdf)
  {
    Row row = t.createRow();
    row.put(szIdCol, id);
    MapValue mv = row.putMap("kvs");
    if (e != null)
    {
      for (Iterator<? extends Property<Object>> it = e.properties(); it.hasNext();)
      {
        Property<Object> p = it.next();
        mv.put(p.key(), NoSQLCommon.encodeObject(p.value(), sdf));
      }
      if (e instanceof OracleVertexBase && !Vertex.DEFAULT_LABEL.equals(e.label()))
        mv.put(VERTEX_LABEL_KEY, NoSQLCommon.encodeObject(e.label(), sdf));
    }
    return row;
  }

  private TableIterator<Row> scan(Table t)
  {
    return m_tableAPI.tableIterator(t.createPrimaryKey(), null, getTableIteratorOptions());
  }

  private static long toLong(Object id)
  {
    if (id instanceof Element)
      return toLong(((Element) id).id());
    return id instanceof Number ? ((Number) id).longValue() : Long.parseLong(id.toString());
  }

  /**
   * With no ids, every stored vertex; otherwise the stored vertices among the ids.
   */
  public Iterator<Vertex> vertices(Object... vertexIds)
  {
    flushUpdates();
    if (vertexIds.length == 0)
      return new OracleVertexIteratorImpl(this, scan(m_vertexTab));
    return readByIds(vertexIds, this::readVertexFromDB);
  }

  public Iterator<Edge> edges(Object... edgeIds)
  {
    flushUpdates();
    if (edgeIds.length == 0)
      return new OracleEdgeIteratorImpl(this, scan(m_edgeTab));
    return readByIds(edgeIds, this::readEdgeFromDB);
  }

  private static <E> Iterator<E> readByIds(Object[] ids, Function<Long, ? extends E> read)
  {
    List<E> list = new ArrayList<E>();
    for (Object id : ids)
    {
      E e = read.apply(toLong(id));
      if (e != null)
        list.add(e);
    }
    return list.iterator();
  }

  /**
   * Every stored vertex that vfc keeps (all when vfc is null), built as flag says. What the scan
   * reads is not stored in the cache.
   */
  public OracleVertexFilterIteratorImpl getVertices(VertexFilterCallback vfc, OptimizationFlag flag)
  {
    flushUpdates();
    OracleVertexFilterIteratorImpl it =
      new OracleVertexFilterIteratorImpl(new OracleVertexIteratorImpl(this, scan(m_vertexTab), null), vfc, flag);
    it.setSkipStoreToCache(true);
    return it;
  }

  /**
   * Every stored edge that efc keeps (all when efc is null), built as flag says. What the scan
   * reads is not stored in the cache.
   */
  public OracleEdgeFilterIteratorImpl getEdges(EdgeFilterCallback efc, OptimizationFlag flag)
  {
    flushUpdates();
    OracleEdgeFilterIteratorImpl it =
      new OracleEdgeFilterIteratorImpl(new OracleEdgeIteratorImpl(this, scan(m_edgeTab), null), efc, flag);
    it.setSkipStoreToCache(true);
    return it;
  }

  /**
   * One iterator a config: iterator i yields the vertices whose id modulo configs.length is
   * (start + i) modulo configs.length.
   */
  @SuppressWarnings("unchecked")
  public Iterator<Vertex>[] verticesPartitioned(KVStoreConfig[] configs, boolean skipStoreToCache, int start)
  {
    flushUpdates();
    int n = configs.length;
    Iterator<Vertex>[] result = new Iterator[n];
    for (int i = 0; i < n; i++)
    {
      int k = Math.floorMod(start + i, n);
      OracleVertexFilterIteratorImpl it = new OracleVertexFilterIteratorImpl(
        new OracleVertexIteratorImpl(this, scan(m_vertexTab), null), v -> Math.floorMod((Long) v.id(), n) == k, null);
      it.setSkipStoreToCache(skipStoreToCache);
      result[i] = it;
    }
    return result;
  }

  /**
   * One iterator a config: iterator i yields the edges whose id modulo configs.length is
   * (start + i) modulo configs.length.
   */
  @SuppressWarnings("unchecked")
  public Iterator<Edge>[] edgesPartitioned(KVStoreConfig[] configs, boolean skipStoreToCache, int start)
  {
    flushUpdates();
    int n = configs.length;
    Iterator<Edge>[] result = new Iterator[n];
    for (int i = 0; i < n; i++)
    {
      int k = Math.floorMod(start + i, n);
      OracleEdgeFilterIteratorImpl it = new OracleEdgeFilterIteratorImpl(
        new OracleEdgeIteratorImpl(this, scan(m_edgeTab), null), e -> Math.floorMod((Long) e.id(), n) == k, null);
      it.setSkipStoreToCache(skipStoreToCache);
      result[i] = it;
    }
    return result;
  }

  /**
   * Deletes every vertex and edge of the graph, and drops what is queued and cached.
   */
  public void clearRepository()
  {
    rollback();
    deleteAll(m_vertexTab, "vid");
    deleteAll(m_edgeTab, "eid");
  }

  private void deleteAll(Table t, String szIdCol)
  {
    TableIterator<Row> it = scan(t);
    try
    {
      while (it.hasNext())
      {
        PrimaryKey pk = t.createPrimaryKey();
        pk.put(szIdCol, it.next().get(szIdCol).asLong().get());
        m_tableAPI.delete(pk, null, null);
      }
    }
    finally
    {
      it.close();
    }
  }

  /**
   * Writes what is queued, then closes the store handle.
   */
  @Override
  public void close()
  {
    super.close();
    closeKVStore();
  }

  public void closeKVStore()
  {
    m_kvstore.close();
  }
}
