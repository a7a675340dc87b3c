package oracle.pg.nosql;

import java.io.InputStream;
import java.util.Collections;

import oracle.pg.common.DataLoaderListener;
import oracle.pg.common.ParametersBase;
import oracle.pg.common.SimpleLog;
import oracle.pg.common.messages.MesgConsts;
import oracle.pg.common.messages.Message;
import oracle.pg.nosql.loader.NoSQLDataLoaderConfig;
import oracle.pg.nosql.loader.NoSQLFlatFileGraphLoader;
import oracle.pg.text.OracleAutoIndex;

import org.apache.tinkerpop.gremlin.structure.Element;

/**
 * A data loader for Oracle NoSQL property graph instances.
 *
 */
public class OraclePropertyGraphDataLoader implements MesgConsts {
    static SimpleLog ms_log = SimpleLog.getLog(OraclePropertyGraphDataLoader.class );
    /**
     * Read once when the class is initialised; the loaders are not passed this value here.
     */
    static String ms_szCS = ParametersBase.getCharset();
    
    /**
     * Size of piped I/O input stream buffer
     */
    static int PIPE_SIZE = 2 * 1024 * 1024;
    
    private OraclePropertyGraphDataLoader() {
        // The constructor is hidden away to prevent external instantiation.
        // Use the public static getInstance() method instead.
    }
    
    /**
     * Returns a new loader on every call, never a shared one, so each caller has its own batch
     * size and its own message field.
     */
    public static OraclePropertyGraphDataLoader getInstance() {
        if ( ms_log.isDebugEnabled() ) {
            ms_log.debug("getInstance: start");
        }
        
        return new OraclePropertyGraphDataLoader();
    } // getInstance ( )

    /**
     * The size to log the numbers of vertices and edges
     */
    protected long getBatchSizeToDebug() {
        return m_lBatchSizeToDebug;
    } // getBatchSizeToDebug ()

    /**
     * Sets batch size to log the numbers of vertices and edges when loading is in progress.
     * This is set to 10000 by default.
     *
     * @param size Batch size for logging progress
     */
    public void setBatchSizeToDebug( long size ) {
        // Any value is stored as given, including zero or negative, with no range check.
        m_lBatchSizeToDebug = size;
    } // setBatchSizeToDebug (long)

    /**
     * The size to log the numbers of vertices and edges
     */
    protected long m_lBatchSizeToDebug = 10000;

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex flat file to load
     * @param szEdgeFlatFileName Edge flat file to load
     * @param iDop Degree of parallelism for reading the input
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, int iDop ) throws Exception {
        // These convenience overloads always load without a listener.
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, iDop, null);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex flat file to load
     * @param szEdgeFlatFileName Edge flat file to load
     * @param iDop Degree of parallelism for reading the input
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, int iDop, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, iDop, null, skipGhostVertices);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param iDop Degree of parallelism for reading the input
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, int iDop ) throws Exception {
        this.loadData(opg, saVertexFlatFileName, saEdgeFlatFileName, iDop, null);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param iDop Degree of parallelism for reading the input
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, int iDop, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, saVertexFlatFileName, saEdgeFlatFileName, iDop, null, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Input stream with vertex data
     * @param isEdge Input stream with edge data
     * @param iDop Degree of parallelism for reading the input
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, int iDop ) throws Exception {
        this.loadData(opg, isVertex, isEdge, iDop, null);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Input stream with vertex data
     * @param isEdge Input stream with edge data
     * @param iDop Degree of parallelism for reading the input
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, int iDop, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, isVertex, isEdge, iDop, null, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param iDop Degree of parallelism for reading the input
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, int iDop ) throws Exception {
        this.loadData(opg, iaVertex, iaEdge, iDop, null);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param iDop Degree of parallelism for reading the input
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, int iDop, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, iaVertex, iaEdge, iDop, null, skipGhostVertices);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex (or Node) flat file to load
     * @param szEdgeFlatFileName Edge (or Relationship) flat file to load
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, int iDop, DataLoaderListener dll ) throws Exception {
        // One partition at offset 0 is the default for every overload that takes no partition
        // arguments.
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex (or Node) flat file to load
     * @param szEdgeFlatFileName Edge (or Relationship) flat file to load
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, int iDop, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, iDop, 1, 0, dll, skipGhostVertices);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, int iDop, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, saVertexFlatFileName, saEdgeFlatFileName, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, int iDop, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, saVertexFlatFileName, saEdgeFlatFileName, iDop, 1, 0, dll, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Vertex (or Node) input stream
     * @param isEdge Edge (or Relationship) input stream
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, int iDop, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, isVertex, isEdge, iDop, 1 , 0, dll);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Vertex (or Node) input stream
     * @param isEdge Edge (or Relationship) input stream
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, int iDop, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, isVertex, isEdge, iDop, 1 , 0, dll, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, int iDop, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, iaVertex, iaEdge, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, int iDop, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, iaVertex, iaEdge, iDop, 1 , 0, dll, skipGhostVertices);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex flat file to load
     * @param szEdgeFlatFileName Edge flat file to load
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        // Without a line window, both vertices and edges get a source offset of 0 and a max-line
        // count of -1. The same pair is passed by every overload that omits these arguments.
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, 0, 0, -1, -1, iDop, iPartitions, iOffset, dll);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex flat file to load
     * @param szEdgeFlatFileName Edge flat file to load
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, 0, 0, -1, -1, iDop, iPartitions, iOffset, dll, skipGhostVertices);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, saVertexFlatFileName, saEdgeFlatFileName, 0, 0, -1, -1, iDop, iPartitions, iOffset, dll);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, saVertexFlatFileName, saEdgeFlatFileName, 0, 0, -1, -1, iDop, iPartitions, iOffset, dll, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Vertex (or Node) input stream
     * @param isEdge Edge (or Relationship) input stream
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, isVertex, isEdge, 0, 0, -1, -1, iDop, iPartitions, iOffset, dll);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Vertex (or Node) input stream
     * @param isEdge Edge (or Relationship) input stream
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, isVertex, isEdge, 0, 0, -1, -1, iDop, iPartitions, iOffset, dll, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        // Passes false directly, with the same effect as calling the overload below with
        // skipGhostVertices false.
        this.loadData(opg, iaVertex, iaEdge, 0, 0, -1, -1, iDop, iPartitions, iOffset, dll, false);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, iaVertex, iaEdge, 0, 0, -1, -1, iDop, iPartitions, iOffset, dll, skipGhostVertices);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex (or Node) flat file to load
     * @param szEdgeFlatFileName Edge (or Relationship) flat file to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex (or Node) flat file to load
     * @param szEdgeFlatFileName Edge (or Relationship) flat file to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, 1, 0, dll, skipGhostVertices);
    }

    /**
     * Loads the data from flat files into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, saVertexFlatFileName, saEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, 1, 0, dll, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Vertex input stream
     * @param isEdge Edge input stream
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, isVertex, isEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Vertex input stream
     * @param isEdge Edge input stream
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, isVertex, isEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, 1, 0, dll, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, DataLoaderListener dll ) throws Exception {
        // Passes false directly, the same as skipGhostVertices false in the overload below.
        this.loadData(opg, iaVertex, iaEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, 1, 0, dll, false);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadData(opg, iaVertex, iaEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, 1, 0, dll, skipGhostVertices);
    }

    /**
     * Loads the data from flat file into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex flat file to load
     * @param szEdgeFlatFileName Edge flat file to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        // A single file name resolves to the Object overload of loadDataInternal, which wraps it
        // into a one-element array.
        this.loadDataInternal(opg, szVertexFlatFileName, szEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, false);
    }

    /**
     * Loads the data from flat file into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex flat file to load
     * @param szEdgeFlatFileName Edge flat file to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadDataInternal(opg, szVertexFlatFileName, szEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, skipGhostVertices);
    }

    /**
     * Loads the data from flat file into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        // A String[] is already an Object[], so the caller's arrays are passed by reference to the
        // Object[] overload without being wrapped or copied.
        this.loadDataInternal(opg, saVertexFlatFileName, saEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, false);
    }

    /**
     * Loads the data from flat file into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadDataInternal(opg, saVertexFlatFileName, saEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, skipGhostVertices);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Vertex (or Node) input stream
     * @param isEdge Edge (or Relationship) input stream
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        this.loadDataInternal( opg, isVertex, isEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, false );
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Input stream for vertex
     * @param isEdge Input stream for edge
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadDataInternal( opg, isVertex, isEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, skipGhostVertices );
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        this.loadDataInternal( opg, iaVertex, iaEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, false );
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     * @param skipGhostVertices If set to true vertex auto-creation while addding an edge is disabled.
     *                          Set it to true only if you are certain that all vertices are loaded.
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        this.loadDataInternal(opg, iaVertex, iaEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, skipGhostVertices);
    }

    /**
     * Loads the data from flat file into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex flat file to load
     * @param szEdgeFlatFileName Edge flat file to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param lVertexIDOffset Vertex ID offset when generated IDs are needed
     * @param lEdgeIDOffset Edge ID offset when generated IDs are needed
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation instance to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, DataLoaderListener dll ) throws Exception {
        // None of the overloads taking ID offsets accepts skipGhostVertices. They all end with it
        // set to false, so ghost-vertex creation stays on for this path.
        this.loadData(opg, szVertexFlatFileName, szEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, lVertexIDOffset, lEdgeIDOffset, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from flat file into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param lVertexIDOffset Vertex ID offset when generated IDs are needed
     * @param lEdgeIDOffset Edge ID offset when generated IDs are needed
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, saVertexFlatFileName, saEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, lVertexIDOffset, lEdgeIDOffset, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Input stream for vertex
     * @param isEdge Input stream for edge
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param lVertexIDOffset Vertex ID offset when generated IDs are needed
     * @param lEdgeIDOffset Edge ID offset when generated IDs are needed
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, isVertex, isEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, lVertexIDOffset, lEdgeIDOffset, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param lVertexIDOffset Vertex ID offset when generated IDs are needed
     * @param lEdgeIDOffset Edge ID offset when generated IDs are needed
     * @param iDop Degree of parallelism for reading the input
     * @param dll DataLoaderListener implementation to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, DataLoaderListener dll ) throws Exception {
        this.loadData(opg, iaVertex, iaEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, lVertexIDOffset, lEdgeIDOffset, iDop, 1, 0, dll);
    }

    /**
     * Loads the data from flat file into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param szVertexFlatFileName Vertex flat file to load
     * @param szEdgeFlatFileName Edge flat file to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param lVertexIDOffset Vertex ID offset when generated IDs are needed
     * @param lEdgeIDOffset Edge ID offset when generated IDs are needed
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String szVertexFlatFileName, String szEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        // singletonList(x).toArray(new Object[1]) yields a one-element Object[] holding the file
        // name, the same shape the array overloads pass. A null name becomes one null element
        // rather than a null array.
        this.loadDataInternal( opg, Collections.singletonList(szVertexFlatFileName).toArray(new Object[1]), Collections.singletonList(szEdgeFlatFileName).toArray(new Object[1]), lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, lVertexIDOffset, lEdgeIDOffset, iDop, iPartitions, iOffset, dll, false);
    }

    /**
     * Loads the data from flat file into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param saVertexFlatFileName Vertex (or Node) flat file(s) to load
     * @param saEdgeFlatFileName Edge (or Relationship) flat file(s) to load
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param lVertexIDOffset Vertex ID offset when generated IDs are needed
     * @param lEdgeIDOffset Edge ID offset when generated IDs are needed
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, String[] saVertexFlatFileName, String[] saEdgeFlatFileName, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        this.loadDataInternal(opg, saVertexFlatFileName, saEdgeFlatFileName, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, lVertexIDOffset, lEdgeIDOffset, iDop, iPartitions, iOffset, dll, false);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param isVertex Vertex input stream
     * @param isEdge Edge input stream
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param lVertexIDOffset Vertex ID offset when generated IDs are needed
     * @param lEdgeIDOffset Edge ID offset when generated IDs are needed
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream isVertex, InputStream isEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        // The streams are wrapped the same way as file names, so the internal loader sees a
        // one-element Object[] per side.
        this.loadDataInternal( opg, Collections.singletonList(isVertex).toArray(new Object[1]), Collections.singletonList(isEdge).toArray(new Object[1]), lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, lVertexIDOffset, lEdgeIDOffset, iDop, iPartitions, iOffset, dll, false);
    }

    /**
     * Loads the data from input streams into Oracle NoSQL DB instance.
     *
     * @param opg Property graph to load into
     * @param iaVertex Vertex (or Node) input stream(s)
     * @param iaEdge Edge (or Relationship) input stream(s)
     * @param lVertexSrcOffsetlines Vertex data source offset line number
     * @param lEdgeSrcOffsetlines Edge data source offset line number
     * @param lVertexSrcMaxlines How many vertices to read FROM the input
     * @param lEdgeSrcMaxlines How many edges to read FROM the input
     * @param lVertexIDOffset Vertex ID offset when generated IDs are needed
     * @param lEdgeIDOffset Edge ID offset when generated IDs are needed
     * @param iDop Degree of parallelism for reading the input
     * @param iPartitions Number of partitions for distributed loading
     * @param iOffset Partition offset to load
     * @param dll DataLoaderListener implementation to be invoked when loading
     */
    public void loadData( OraclePropertyGraph opg, InputStream[] iaVertex, InputStream[] iaEdge, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, int iPartitions, int iOffset, DataLoaderListener dll ) throws Exception {
        this.loadDataInternal( opg, iaVertex, iaEdge, lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, lVertexIDOffset, lEdgeIDOffset, iDop, iPartitions, iOffset, dll, false);
    }

    /**
     * Copies the line windows, parallelism, partitioning, listener and ghost-vertex flag into the
     * config, then loads. Vertex and edge ID offsets are not set here, so the loaders see whatever
     * ID offsets the instance returned by getInstance already holds.
     */
    private void loadDataInternal( OraclePropertyGraph opg, Object[] oaVertexFlatFile, Object[] oaEdgeFlatFile, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        NoSQLDataLoaderConfig config = NoSQLDataLoaderConfig.getInstance();
        config.setVertexSrcMaxlines(lVertexSrcMaxlines);
        config.setVertexSrcOffsetlines(lVertexSrcOffsetlines);
        config.setEdgeSrcMaxlines(lEdgeSrcMaxlines);
        config.setEdgeSrcOffsetlines(lEdgeSrcOffsetlines);
        // iDop, iPartitions and iOffset are stored as given, with no range check in this class.
        config.setDOP(iDop);
        config.setTotalPartitions(iPartitions);
        config.setPartitionsOffset(iOffset);
        config.setDataLoaderListener(dll);
        config.setSkipGhostVertices(skipGhostVertices);

        loadDataInternal(opg, oaVertexFlatFile, oaEdgeFlatFile, config);
    }

    /**
     * Error message for a missing graph name
     */
    Message MSG_ERR_GRAPH_NAME_CANT_BENULL = new Message("ERR_GRAPH_NAME_CANT_BENULL");

    /**
     * Single file names and single streams land here, because a String or InputStream is not an
     * Object[]. Arrays go to the Object[] overload instead, which Java picks as the more specific
     * match. If that overload were removed, a String[] would match this one and be wrapped whole
     * as a single element.
     */
    private void loadDataInternal( OraclePropertyGraph opg, Object oVertexFlatFile, Object oEdgeFlatFile, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        // Each source becomes a one-element Object[], so every path reaches the loaders in the
        // same array shape. A null source becomes an array holding one null, not a null array.
        this.loadDataInternal( opg, Collections.singletonList(oVertexFlatFile).toArray(new Object[1]), Collections.singletonList(oEdgeFlatFile).toArray(new Object[1]), lVertexSrcOffsetlines, lEdgeSrcOffsetlines, lVertexSrcMaxlines, lEdgeSrcMaxlines, iDop, iPartitions, iOffset, dll, skipGhostVertices);
    }

    /**
     * Unlike the overload without ID offsets, this one also writes the vertex and edge ID offsets
     * into the config. It is the only path by which a caller's ID offsets reach the loaders. It
     * takes arrays only, so the single-source public overloads wrap their argument before calling
     * it.
     */
    private void loadDataInternal( OraclePropertyGraph opg, Object[] oaVertexFlatFile, Object[] oaEdgeFlatFile, long lVertexSrcOffsetlines, long lEdgeSrcOffsetlines, long lVertexSrcMaxlines, long lEdgeSrcMaxlines, long lVertexIDOffset, long lEdgeIDOffset, int iDop, int iPartitions, int iOffset, DataLoaderListener dll, boolean skipGhostVertices ) throws Exception {
        NoSQLDataLoaderConfig config = NoSQLDataLoaderConfig.getInstance();
        config.setVertexSrcMaxlines(lVertexSrcMaxlines);
        config.setVertexSrcOffsetlines(lVertexSrcOffsetlines);
        config.setEdgeSrcMaxlines(lEdgeSrcMaxlines);
        config.setEdgeSrcOffsetlines(lEdgeSrcOffsetlines);
        config.setVertexIDOffset(lVertexIDOffset);
        config.setEdgeIDOffset(lEdgeIDOffset);
        config.setDOP(iDop);
        config.setTotalPartitions(iPartitions);
        config.setPartitionsOffset(iOffset);
        config.setDataLoaderListener(dll);
        config.setSkipGhostVertices(skipGhostVertices);

        loadDataInternal(opg, oaVertexFlatFile, oaEdgeFlatFile, config);
    }

    /**
     * The load runs in a fixed order: check both source arrays, check the graph name, load all
     * vertices, then load all edges. Both loaders get the same config object, so the caller's
     * partitioning, parallelism and listener apply to both passes.
     */
    private void loadDataInternal( OraclePropertyGraph opg, Object[] oaVertexFlatFile, Object[] oaEdgeFlatFile, NoSQLDataLoaderConfig config ) throws Exception {
        if( ms_log.isDebugEnabled() ) {
            ms_log.debug( "loadDataInternal: starts" );
        }

	// Taken before validation, so both logged durations include the source and graph name checks.
	long lStartTime = System.currentTimeMillis();

        // Sources are checked before the graph name, so a bad source array is reported even when
        // the graph has no name. Nothing is loaded if either check throws.
        OraclePropertyGraphUtils.validateSources(oaVertexFlatFile, "vertex");
        OraclePropertyGraphUtils.validateSources(oaEdgeFlatFile, "edge");

        String szGraphName = opg.getGraphName();
        // This runs before either loader is built, so a graph without a name fails with an
        // IllegalArgumentException before any vertex or edge is read.
        if (szGraphName == null) {
            throw new IllegalArgumentException(MSG_ERR_GRAPH_NAME_CANT_BENULL.toString());
        }

	// loading vertices
	NoSQLFlatFileGraphLoader<OracleVertex> vertexLoader = new NoSQLFlatFileGraphLoader<OracleVertex>(oaVertexFlatFile, OracleVertex.class, opg, config);
	// Vertices are loaded before the edge loader is even created, so edges read afterwards can
	// find their endpoints already stored. With skipGhostVertices set, edges depend on this order,
	// because a missing endpoint is not created on the fly.
	vertexLoader.executeFileSplitAndGraphLoadingTasks();

	long lVEndTime = System.currentTimeMillis();
        // Integer division truncates. For example, 1999 ms logs as 1 second and anything under
        // 1000 ms logs as 0.
        long lDuration = (lVEndTime - lStartTime) / 1000; // in seconds
        if( ms_log.isDebugEnabled() ) {
            ms_log.debug( "loadDataInternal: loaded vertices done in " + lDuration + " seconds" );
        }

	// loading edges
	NoSQLFlatFileGraphLoader<OracleEdge> edgeLoader = new NoSQLFlatFileGraphLoader<OracleEdge>(oaEdgeFlatFile, OracleEdge.class, opg, config);
	// The edge loader gets the same config as the vertex loader, and that config holds both the
	// vertex and the edge line windows and ID offsets.
	edgeLoader.executeFileSplitAndGraphLoadingTasks();

	long lEndTime = System.currentTimeMillis();

        // Measured from lStartTime, not lVEndTime, so this is the total for both passes. For
        // example, vertices taking 40 s and edges 25 s log as 65 seconds, truncated like the
        // vertex figure.
        lDuration = ( lEndTime - lStartTime ) / 1000; // in seconds
        if( ms_log.isDebugEnabled() ) {
            ms_log.debug( "loadDataInternal: done in " + lDuration + " seconds" );
        }
    } // loadDataInternal

    /**
     * Indexing always runs; only the timing message depends on the info level. The elapsed time is
     * truncated to whole seconds, so a 900 ms update logs as 0 seconds.
     */
    private <T extends Element> void updateAutoIndex(OraclePropertyGraph opg, OracleAutoIndex<T> autoIndex) {
	long lStartTime = System.currentTimeMillis();
	autoIndex.indexElements();
	if (ms_log.isInfoEnabled()) {
	    ms_log.info("auto index " + autoIndex.getIndexName() + " updated after load in " +
			((System.currentTimeMillis() - lStartTime) / 1000) + " seconds.");
	}
    } // updateAutoIndex
} // OraclePropertyGraphDataLoader
