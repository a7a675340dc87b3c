/*
 * Turns graph elements into flat-file lines. Each worker drains its own iterator, builds all lines
 * of one element in memory, encodes them and writes them in a single locked write, so several
 * workers can share one stream without mixing the lines of different elements. Workers never close
 * the stream; the caller does that.
 */
package oracle.pg.common.exporter.ffiles;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import oracle.pg.common.OraclePropertyGraphUtilsBase;
import oracle.pg.common.ParametersBase;
import oracle.pg.common.SimpleLog;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Property;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * Writes the elements of a graph in the flat-file format that the data loader reads.
 */
public abstract class OraclePropertyGraphFlatFileExporter
{
  static SimpleLog ms_log = SimpleLog.getLog(OraclePropertyGraphFlatFileExporter.class);

  /**
   * Writes the lines of each element of its iterator to a stream that other workers may share:
   * one line a property (one with an empty key for an element without any), an element's lines
   * in one write.
   */
  public static class ExportWorker implements Runnable
  {
    private final Iterator<? extends Element> m_iter;
    private final boolean m_bVertex;
    private final OutputStream m_os;

    public ExportWorker(Iterator<? extends Element> iter, Class<? extends Element> elementType, OutputStream os)
    {
      m_iter = iter;
      // Any type that is not a vertex gets the edge layout and is cast to Edge.
      m_bVertex = Vertex.class.isAssignableFrom(elementType);
      m_os = os;
    }

    public void run()
    {
      // One format per worker, because a SimpleDateFormat cannot be shared between threads.
      SimpleDateFormat sdf = OraclePropertyGraphUtilsBase.newDateFormat();
      try
      {
        while (m_iter.hasNext())
        {
          Element e = m_iter.next();
          String szHead = e.id() + ",";
          String szTail = "";
          if (m_bVertex)
          {
            szTail = "," + OraclePropertyGraphUtilsBase.escape(e.label());
          }
          else
          {
            Edge edge = (Edge) e;
            szHead += edge.outVertex().id() + "," + edge.inVertex().id() + ","
                      + OraclePropertyGraphUtilsBase.escape(e.label()) + ",";
          }
          StringBuilder sb = new StringBuilder();
          Iterator<? extends Property<Object>> props = e.properties();
          if (!props.hasNext())
          {
            // Vertex 1 labelled person with no properties gives "1,,,,,,person", the same seven
            // fields as a property line but with key, type and values empty.
            sb.append(szHead).append(",,,,").append(szTail).append('\n');
          }
          while (props.hasNext())
          {
            Property<Object> p = props.next();
            int type = OraclePropertyGraphUtilsBase.getTypeCode(p.value());
            String[] values = { "", "", "" };
            // An Integer 30 under key age has type 2 and column 1, so vertex 1 labelled person
            // gives "1,age,2,,30,,person".
            values[OraclePropertyGraphUtilsBase.getValueColumn(type)] =
              OraclePropertyGraphUtilsBase.escape(OraclePropertyGraphUtilsBase.toText(p.value(), sdf));
            sb.append(szHead).append(OraclePropertyGraphUtilsBase.escape(p.key())).append(',').append(type)
              .append(',').append(String.join(",", values)).append(szTail).append('\n');
          }
          // Encoded with the pg.charset setting before locking, so the lock covers only the write.
          byte[] bytes = sb.toString().getBytes(ParametersBase.getCharset());
          synchronized (m_os)
          {
            m_os.write(bytes);
          }
        }
      }
      catch (Exception ex)
      {
        // Any failure stops only this worker; lines already written stay in the stream.
        ms_log.error("ExportWorker: export not completed", ex);
      }
    }
  }
}
