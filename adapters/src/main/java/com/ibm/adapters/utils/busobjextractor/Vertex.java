package com.ibm.adapters.utils.busobjextractor;

import java.io.Serializable;

/**
 * Class for <code>Graph</code> vertex.
 */
public class Vertex
    implements  Comparable, Serializable

{

//////////////////////////////////////////////////////////////////////////////
//  Data members.
//////////////////////////////////////////////////////////////////////////////
    
    /**
     * Data object associated with this <code>Vertex</code>.
     */
    private Object data;
    
    /**
     * Color of this <code>Vertex</code>.  Used during sorting algorithms.
     */
    private Color color;

    /**
     * Parent of this <code>Vertex</code> in the depth-first search tree.
     */
    private Vertex parent;

    /**
     * Time when this <code>Vertex</code> was discovered.  Used during sorting algorithms.
     */
    private int discoveryTime;

    /**
     * Time when this <code>Vertex</code> was finished.  Used during sorting algorithms.
     */
    private int finishingTime;

    /**
     * Integer index of this <code>Vertex</code> within graph's <code>Array</code> of 
     * <code>Vertex</code>s.  Used during sorting algorithms.
     */
    private int index;
//////////////////////////////////////////////////////////////////////////////
    
    
    //////////////////////////////////////////////////////////////////////////////
    //  Constructors.
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for <code>Vertex</code> class.
     */
   public Vertex(Object data, int index)
   {
       // index must equal this vertex's position in the graph's vertices array, since Graph uses
       // it to index both vertices and adj. data must not be null: toString and the predecessor
       // search call methods on it.
       this.data = data;
	   this.index = index;
   }

//////////////////////////////////////////////////////////////////////////////


//////////////////////////////////////////////////////////////////////////////
//  Miscellaneous.
//////////////////////////////////////////////////////////////////////////////
    
    /**
     * Overrides the method in class Object.
     *
     * @return  String representation of <code>Vertex</code> object.
     */
    public String toString()
    {
        // The times shown are from the most recent dFS, or 0/0 if no search has run.
        return data.toString() + " (" + discoveryTime + "/" + finishingTime + ")";
    }
//////////////////////////////////////////////////////////////////////////////

    
//////////////////////////////////////////////////////////////////////////////
//  Access methods.
//////////////////////////////////////////////////////////////////////////////

    /**
     * Accessor method for data member color.
     */
    public Color getColor() { return color; }

    /**
     * Mutator method for data member color.
     */
    public void setColor(Color color) { this.color = color; }

    /**
     * Mutator method for data member discoveryTime.
     */
    public void setDiscoveryTime(int discoveryTime) { this.discoveryTime = discoveryTime; }

    /**
     * Mutator method for data member finishingTime.
     */
    public void setFinishingTime(int finishingTime) { this.finishingTime = finishingTime; }

    /**
     * Mutator method for data member parent.
     */
    public void setParent(Vertex parent) { this.parent = parent; }
    
    /**
     * Accessor method for data member index.
     */
    public int getIndex() { return index; }
//////////////////////////////////////////////////////////////////////////////
    
    
//////////////////////////////////////////////////////////////////////////////
//  Comparable interface method.
//////////////////////////////////////////////////////////////////////////////
    
    /**
     * Compares the specified object with this <code>Vertex</code> by finishing time.
     *
     * @param object the <code>Vertex</code> to be compared with this <code>Vertex</code>.
     * @return a negative number, zero or a positive number as this <code>Vertex</code>
     *         finished before, at the same time as, or after the specified one.
     */
    public int compareTo(Object object) {
        // A non-Vertex argument throws ClassCastException. Only the finishing time is compared, so
        // two vertices with equal times compare as 0 and a TreeSet keeps just one of them.
        Vertex vertex = (Vertex)object;
        // Times set by dFS lie between 1 and twice the vertex count, so this difference cannot
        // overflow.
        return this.finishingTime - vertex.finishingTime;
   }
//////////////////////////////////////////////////////////////////////////////

   /**
    * Accessor method for data member data.
    */
   public Object getData() { return this.data; }

}
