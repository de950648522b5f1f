package com.ibm.adapters.utils.busobjextractor;

import java.io.Serializable;

/**
 * Vertex colors. The private constructor means the three constants below are the only instances
 * this class creates.
 */
public final class Color implements Serializable {

	private String name;

	private Color(String _name) {
		this.name = _name;
	}

	public String toString() {
		return name;
	}

	// The following are the public constants:
	public static final Color WHITE = new Color("White"); // To color unvisited
															// vertices
	public static final Color GRAY = new Color("Gray"); // To color vertices
														// currently being
														// processed
	public static final Color BLACK = new Color("Black"); // To color vertices
															// that are finished
															// processing

}
