package com.ibm.adapters.utils.busobjextractor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class to perform a topological sort over a directed <code>Vertex</code> graph using DFS.
 */

public class Graph
//////////////////////////////////////////////////////////////////////////////

//////////////////////////////////////////////////////////////////////////////
//  Data members.
//////////////////////////////////////////////////////////////////////////////
{

    /**
     *  The vertices of the graph.
     */
    private Vertex[] vertices;
    
    /**
     *  The adjacency list for each vertex.
     */
    private List[] adj;

    /**
     *  Data member to track time during DFS.
     */
    private int time;
   
    /**
     *  Constant used to determine when progress should be output.
     */
    private static final int PROGRESS_INTERVAL = 1000;
    
//////////////////////////////////////////////////////////////////////////////

 
//////////////////////////////////////////////////////////////////////////////
//  Constructors.
//////////////////////////////////////////////////////////////////////////////

    /**
     *  Constructor for <code>Graph</code>.
     *
     *  @param vertices - the vertices of the graph.
     *  @param adj      - array of adjacency lists for each vertex.
     */
    public Graph(Vertex[] vertices, List[] adj)
    {
   	    // The arrays are kept as given, not copied. Each vertex's getIndex() must equal its
   	    // position in vertices, and adj[i] must hold Integer indices of the vertices that vertex i
   	    // has edges to. Both searches index by these.
   	    this.vertices = vertices;
   	    this.adj = adj;
    }
    
//////////////////////////////////////////////////////////////////////////////


//////////////////////////////////////////////////////////////////////////////
//  Miscellaneous.
//////////////////////////////////////////////////////////////////////////////
   
    /**
     * Calculate and write the topological sorting of the <code>Vertex</code> graph to a file.
     *
     *  @throws IOException 
     */
    public  void outputTopologicalSorting(String filename) throws IOException {
        // This reruns dFS, which overwrites the colors, parents and times of every vertex.
        Vertex[] topoSorting = topologicalSort();        
        
        try {
            List list = new ArrayList(topoSorting.length);
            for (int vertexIdx = 0; vertexIdx < topoSorting.length; vertexIdx++) {
                list.add(topoSorting[vertexIdx]);
            }
            // A List, not an array, is written because inputTopologicalSorting reads a List back.
            // Writing a Vertex also writes its data and parent chain, so the data objects must be
            // Serializable.
            FileOutputStream fileOut = new FileOutputStream(filename);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(list);
                out.close();
            } finally {
                fileOut.close();
            }
        }
        catch(IOException e) {
            System.err.println("IOException: " + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Read in a topological ordering from the file.
     *
     *  @throws IOException, ClassNotFoundException 
     */
    public  Vertex[] inputTopologicalSorting(String filename) 
        throws IOException, ClassNotFoundException {        
        List topoList = null;
        try {
            FileInputStream fileIn = new FileInputStream(filename);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                topoList = (List) in.readObject();
                in.close();
            } finally {
                fileIn.close();
            }
        }
        catch(IOException e) {
            System.err.println("IOException: " + e.getLocalizedMessage());
            throw e;
        } 
        catch (ClassNotFoundException e) {
            System.err.println("ClassNotFoundException: " + e.getLocalizedMessage());
            throw e;
        }
        // The vertices read back are new objects. Only their index and data tie them to this
        // graph's adj, so the file must come from a graph with the same indexing.
        return (Vertex[])topoList.toArray(new Vertex[0]);
    }

    /**
     * Get the topological predecessors of the vertices holding the specified data.
     *
     * @param data The data objects of the vertices for which predecessors will be retrieved.
     *
     * @return array of the topological predecessors of the specified vertices.
     */
    public  Vertex[] getTopologicalPredecessors(Object[] data)
    {        
        // The sort is recomputed on every call.
        Vertex[] topoSorted = topologicalSort();
        return getTopologicalPredecessors(data, topoSorted);
   }

    /**
     * Get the topological predecessors of the vertices holding the specified data,
     * using the topological sorting read from a file.
     *
     * @param data The data objects of the vertices for which predecessors will be retrieved.
     * @param filename The file containing the topological sorting.
     *
     * @return array of the topological predecessors of the specified vertices.
     */
    public Vertex[] getTopologicalPredecessorsFromFile(Object[] data, String filename) 
        throws IOException, ClassNotFoundException {        
        Vertex[] topoSorted;
        try {
            topoSorted = inputTopologicalSorting(filename);
        } catch (IOException e) {
            System.err.println("IOException: " + e.getLocalizedMessage());
            throw e;
        } catch (ClassNotFoundException e) {
            System.err.println("ClassNotFoundException: " + e.getLocalizedMessage());
            throw e;
        }
        return getTopologicalPredecessors(data, topoSorted);
    }
    
    
    /**
     * Returns the given vertices plus every vertex with a path to one of them, in topoSorted
     * order. One pass is enough because topoSorted is in ascending finishing time: in an acyclic
     * graph every vertex comes after all vertices it has edges to. So when a vertex on a path to a
     * key is checked, the next vertex on that path is already in preds. Each vertex is tested
     * once, so duplicate keys add nothing. Empty data or an empty topoSorted gives an empty array.
     */
    private Vertex[] getTopologicalPredecessors(Object[] data, Vertex[] topoSorted) 
    {       
        List preds = new ArrayList();        
        for (int vertexIdx = 0; vertexIdx < topoSorted.length; vertexIdx++) {
            // Progress prints every 100 vertices (a tenth of PROGRESS_INTERVAL): vertexIdx 200 of
            // 1000 prints 20%. The division is only reached inside the loop, so an empty array
            // never divides by zero.
            if ((vertexIdx % (PROGRESS_INTERVAL / 10)) == 0) {
                int percentDone = (vertexIdx * 100) / topoSorted.length;
                System.out.println("Getting topological predecessors: "
                        + percentDone + "% done.");
            }
            Vertex v = topoSorted[vertexIdx];
            
            // All specified vertices are topological predecessors
            boolean vertexIsDone = false;
            for (int dataIdx = 0; dataIdx < data.length; dataIdx++) {
                Object dataElem = data[dataIdx];
                // Matching uses equals on the data, so keys need not be the same objects, but
                // getData() must not be null.
                if (v.getData().equals(dataElem)) {
                    preds.add(v);
                    vertexIsDone = true;
                    break;
                }
            }
            
            // Otherwise, look for edge from current vertex to those in predecessor list
            if (!vertexIsDone) {
                for (int predIdx = 0; predIdx < preds.size(); predIdx++) {
                    Vertex predecessor = (Vertex) preds.get(predIdx);
                    Integer predecessorIdx = new Integer(predecessor.getIndex());
                    // The index is boxed because contains compares with equals, so adj must hold
                    // Integer values.
                    if (adj[v.getIndex()].contains(predecessorIdx)) {
                        preds.add(v);
                        vertexIsDone = true;
                        break;
                    }
                }
            }                 
        }        
        return (Vertex[])preds.toArray(new Vertex[0]);
    }
//////////////////////////////////////////////////////////////////////////////

 
//////////////////////////////////////////////////////////////////////////////
//  Graph algorithms (Depth First Search variations).
//////////////////////////////////////////////////////////////////////////////

    /**
     * When traversing the <code>Graph</code> depth-first, a vertex v is assigned a 
     * finishing time f[v] when its adjacency list has been completely examined.
     * Define a topological sort of a dag G = (V; E) as a linear ordering of all its 
     * vertices such that if G contains an edge (u, v), then u appears before v in the 
     * ordering (or reverse). If graph contains a cycle, no linear ordering is possible.
     * A topological sort of a dag can be obtained by calling depth-first search 
     * (see DFS method of class) to compute finishing times for each vertex and 
     * ordering the vertices by finishing time.
     *
     * @return  array containing the vertices in ascending order of finishing time.
     */
    public Vertex[] topologicalSort() 
   {
        // The TreeSet orders by Vertex.compareTo, that is by finishing time, and would drop
        // vertices with equal times. That cannot happen after dFS, which issues each time value
        // once.
        Set verticesByFinishingTime = new TreeSet();
        // dFS must run first: before any search every finishing time is zero, and the set would
        // keep a single vertex.
        dFS();
        for (int vertexIdx = 0; vertexIdx < vertices.length; vertexIdx++) {
            verticesByFinishingTime.add(vertices[vertexIdx]);
        }
        // For an edge u->v in an acyclic graph, v comes before u here. With a cycle every vertex
        // still appears, but the order cannot hold for all edges.
        return (Vertex[])verticesByFinishingTime.toArray(new Vertex[0]);
    }

    /**
     * DFS is a very basic part of many <code>Graph</code> algorithms.
     * Depth-first search always explores the edges out of the most recently discovered vertex
     * that still has unexplored edges leaving it. Once all of u's edges have been explored,
     * the search "backtracks" to explore edges leaving the vertex from which u was discovered.
     *
     * The algorithm successively colors vertices: WHITE -> GRAY -> BLACK.  Initially, all
     * are colored WHITE.  When the vertex is discovered, it is colored GRAY; when it is finished,
     * it is colored BLACK.
     */
    public void dFS() 
    {       
        // The reset lets repeated calls start fresh; a vertex left BLACK from an earlier run would
        // otherwise be skipped.
        for (int vertexIdx = 0; vertexIdx < vertices.length; vertexIdx++) {
            Vertex vertex = vertices[vertexIdx];
            vertex.setColor(Color.WHITE);
            vertex.setParent(null);
        }
        // Each vertex takes two ticks, so with n vertices the discovery and finishing times run
        // from 1 to 2n and are all distinct.
        time = 0;
        // A new tree starts at each vertex still WHITE, so vertices unreachable from earlier ones
        // also get times.
        for (int vertexIdx = 0; vertexIdx < vertices.length; vertexIdx++) {
            Vertex vertex = vertices[vertexIdx];
            if (vertex.getColor() == Color.WHITE) {
                dFSVisit(vertex);
            }
        }
    }

    /**
     * Helper method to visit a vertex recursively during the DFS traversal 
     * of the adjacency lists.
     */
    private void dFSVisit(Vertex vertex) 
    {
        vertex.setColor(Color.GRAY);
        time++;
        if ((time % PROGRESS_INTERVAL) == 0) {
            outputProgress();
        }

        vertex.setDiscoveryTime(time);
        // Neighbors are visited in ascending index order, not adjacency-list order, by scanning
        // every vertex on each visit. Duplicate entries in a list have no effect. Recursion depth
        // grows with the longest chain of nested first visits.
        for (int vertexIdx = 0; vertexIdx < vertices.length; vertexIdx++) {
            if (adj[vertex.getIndex()].contains(new Integer(vertexIdx))) {
                Vertex opp = vertices[vertexIdx];
                if (opp.getColor() == Color.WHITE) {
                    opp.setParent(vertex);
                    dFSVisit(opp);
                }
            }
        }
        vertex.setColor(Color.BLACK);
        vertex.setFinishingTime(++time);
        if ((time % PROGRESS_INTERVAL) == 0) {
            outputProgress();
        }
    }
    
    private void outputProgress()
    {
        /* Only approximate progress, since we don't actually know how many
         * recursive DFSVisit calls will be required.
         * But we know that number can't exceed the total number of vertices.
         */
        System.out.println("Topological sorting time: " + time);
    }
//////////////////////////////////////////////////////////////////////////////
 
    
//////////////////////////////////////////////////////////////////////////////
//  Test.
//////////////////////////////////////////////////////////////////////////////
    
    /**
     * Test driver for <code>Graph</code>.
     */
    public static void main(String[] args) 
    {
        // For this graph the ascending finishing order is jacket, belt, shoes, pants, undershorts,
        // tie, shirt, socks, watch. The key "shoes" yields shoes, pants, undershorts, socks.
        Vertex[] vertices = {new Vertex("undershorts", 0),
                             new Vertex("pants", 1),
                             new Vertex("belt", 2),
                             new Vertex("shirt", 3),
                             new Vertex("tie", 4),
                             new Vertex("jacket", 5),
                             new Vertex("socks", 6),
                             new Vertex("shoes", 7),
                             new Vertex("watch", 8),
        };
        ArrayList[] adj = new ArrayList[vertices.length];
        for (int i = 0; i < adj.length; i++) {
            adj[i] = new ArrayList(); 
        }
        adj[0].add(new Integer(1));
        adj[0].add(new Integer(7));
        adj[1].add(new Integer(2));
        adj[1].add(new Integer(7));
        adj[2].add(new Integer(5));
        adj[3].add(new Integer(2));
        adj[3].add(new Integer(4));
        adj[4].add(new Integer(5));
        adj[6].add(new Integer(7));
                
        Graph graph = new Graph(vertices, adj);
        
        if (true) {
            // Single vertex key
            String[] keyStrings = {"shoes"};            
            Vertex[] preds = graph.getTopologicalPredecessors(keyStrings);
            System.out.println("shoes:");
            for (int i = 0; i < preds.length; i++) {
                System.out.println("\t" + preds[i]);
            }
        }
        
        if (true) {
            // Dual vertex key
            String[] keyStrings = {"shoes", "watch"};            
            Vertex[] preds = graph.getTopologicalPredecessors(keyStrings);
            System.out.println("shoes, watch:");
            for (int i = 0; i < preds.length; i++) {
                System.out.println("\t" + preds[i]);
            }
        }
        
        if (true) {
            // Dual vertex key
            String[] keyStrings = {"jacket", "shirt"};            
            Vertex[] preds = graph.getTopologicalPredecessors(keyStrings);
            System.out.println("jacket, shirt:");
            for (int i = 0; i < preds.length; i++) {
                System.out.println("\t" + preds[i]);
            }
        }
        
        if (true) {
            // Triple vertex key
            String[] keyStrings = {"shirt", "jacket", "shirt"};            
            Vertex[] preds = graph.getTopologicalPredecessors(keyStrings);
            System.out.println("shirt, jacket, shirt:");
            for (int i = 0; i < preds.length; i++) {
                System.out.println("\t" + preds[i]);
            }
        }
    }
//////////////////////////////////////////////////////////////////////////////
}
