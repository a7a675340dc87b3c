/*
 * Adapts a vertex iterator so it yields only the vertices that a VertexFilterCallback accepts. It
 * reads one vertex ahead. moveCursor pulls from the underlying iterator until a vertex passes the
 * filter and parks it in m_lastVertex. hasNext reports whether such a vertex is waiting, and next
 * hands it out and then, in its finally block, reads ahead to the following one. close releases
 * the underlying iterator once. The optimization flag decides whether next returns the real
 * vertex, a shared empty vertex, or a vertex rebuilt from its id alone.
 */
package oracle.pg.nosql;

import java.util.Iterator;

import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.VertexFilterCallback;
import oracle.pg.common.messages.MesgConsts;
import oracle.pg.common.messages.Message;

import org.apache.tinkerpop.gremlin.structure.Vertex;

public class OracleVertexFilterIteratorImpl implements Iterator<Vertex>, MesgConsts{

    /**
     * The source iterator, which this class owns; close shuts it and nulls it, so after close
     * every path treats the iterator as exhausted.
     */
    private OracleVertexIteratorImpl m_vIter = null;
    private VertexFilterCallback m_vfc = null;
    private boolean m_bClosed = false;
    /**
     * The vertex read ahead that passed the filter, or null when none is waiting.
     */
    private OracleVertex m_lastVertex = null;
    /**
     * True once m_lastVertex has been handed out or when no vertex is pending; this tells hasNext
     * that it must pull again rather than answer from m_lastVertex.
     */
    private boolean m_bUsed = false;
    private OraclePropertyGraphBase.OptimizationFlag m_optFlag;

    /**
     * A single shared placeholder returned for every element under DO_NOT_CREATE_OBJECT.
     */
    private static OracleVertex EMPTY_VERTEX = OracleVertex.getEmptyInstance();


    OracleVertexFilterIteratorImpl(OracleVertexIteratorImpl iter, VertexFilterCallback vfc, OraclePropertyGraphBase.OptimizationFlag flag){
        this.m_vIter = iter;
        this.m_vfc = vfc;
        this.m_bClosed = false;
        this.m_bUsed = false;
        this.m_optFlag = flag;
    }

    public void close(){
        // Repeated calls are harmless because the flag short-circuits after the first close.
        if (this.m_bClosed){
            return;
        }
        if (this.m_vIter != null){
            this.m_vIter.close();
            this.m_vIter = null;
        }
        this.m_bClosed = true;
    }

    @Override
    public boolean hasNext() {
        if (this.m_bClosed){
            return false;
        }

        // An accepted vertex that has not yet been consumed answers true without touching the
        // source.
        if (!this.m_bUsed && this.m_lastVertex != null)
            return true;

        if (this.m_vIter != null && this.m_vIter.hasNext())
        {
            moveCursor();
            // moveCursor may drain the source without any vertex passing the filter, so the result
            // depends on whether it parked one.
            return (this.m_lastVertex != null);
        }
        close();
        return false;
    }

    protected void moveCursor(){
        // Cleared first so that a scan which finds no match leaves no stale vertex behind.
        this.m_lastVertex = null;
        this.m_bUsed = true;
        if ( this.m_vIter == null || !this.m_vIter.hasNext()){
            close();
            return;
        }

        // advance to the next vertex accepted by the filter callback
        while (this.m_vIter.hasNext()){

            OracleVertex v = this.m_vIter.next();

            // A null callback keeps every vertex.
            if (this.m_vfc == null || this.m_vfc.keepVertex(v)){
                this.m_lastVertex = v;
                this.m_bUsed = false;
                return;
            }
        }
    }

    @Override
    public OracleVertex next() {
        try{
            if (!hasNext()){
                // Returns null instead of throwing NoSuchElementException when nothing is left.
                return null;
            }

            OracleVertex v = this.m_lastVertex;
            this.m_lastVertex = null;
            this.m_bUsed = true;

            // The fetched vertex is discarded and the shared empty instance is returned.
            if (this.m_optFlag != null && OraclePropertyGraphBase.OptimizationFlag.DO_NOT_CREATE_OBJECT.equals(this.m_optFlag)){
                return EMPTY_VERTEX;
            }else if(this.m_optFlag != null && OraclePropertyGraphBase.OptimizationFlag.JUST_VERTEX_ID.equals(this.m_optFlag)){
                // Builds a fresh instance from the graph and id of the filtered vertex and marks
                // it as created under an optimization flag.
                OracleVertex ov = OracleVertex.getInstance((OraclePropertyGraph) v.graph(), (Long) v.id(), true,
                                                           this.m_vIter.getSkipStoreToCache());
                ov.setCreatedWithOptFlag(true);
                return ov;
            }else{
                return v;
                }
        }
        finally{
            // Runs on every exit path, so the next accepted vertex is already parked when the
            // caller asks hasNext again.
            moveCursor();
        }
    }

    protected void setSkipStoreToCache(boolean bSkipStoreToCache) {  
        this.m_vIter.setSkipStoreToCache(bSkipStoreToCache);  
    }  

    @Override
    public void remove() {
        // Removal is unsupported and always throws.
        Message msg = new Message("ERR_NO_OP_SUPPORTED", "remove");
        throw new UnsupportedOperationException(msg.toString());
    }
}
