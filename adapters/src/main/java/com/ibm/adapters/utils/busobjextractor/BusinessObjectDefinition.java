/*
 * Builds a smaller metadata file from one or more business object definition files: it keeps the
 * chosen business objects plus every object they depend on through attribute types. Each
 * dependency query rebuilds a Graph from the files given to the constructor in three passes. A
 * line-count pass sets the total for progress output. A first read collects the unique names into
 * vertices and nameToIndex. A second read turns each attribute whose Type names a known object
 * into an adjacency entry. The graph's topological predecessors of the requested names are mapped
 * back to strings, optionally reversed, and used as keys into definition texts loaded from the
 * input metadata files; the header and those texts are then written out, and loops over several
 * files report unreadable ones on standard error and skip them.
 */
package com.ibm.adapters.utils.busobjextractor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BusinessObjectDefinition {

	/**
	 * Rebuilt from scratch by createDependenciesGraph on every public query, so the instance
	 * re-reads its files each time.
	 */
	private Graph dependenciesGraph;
	/**
	 * Holds one Vertex per unique business object name, in first-seen order across the files; the
	 * vertex at position i is created with index i, which is also the value stored for its name in
	 * nameToIndex.
	 */
	private Vertex[] vertices;
	/**
	 * Parallel to vertices: the list at index i holds the Integer indexes of the objects that have
	 * an attribute whose Type is object i, each index at most once.
	 */
	private List[] adjacencies;
	private String[] definitionFileNames;
	/**
	 * Maps each business object name to its Integer position in vertices; createAdjacencies uses
	 * it both to test whether an attribute type is a known object and to find the indexes for an
	 * edge.
	 */
	Map nameToIndex;
	
	/*
	 * total number of lines in input file(s), counted for 
	 * doing progress feedback for long-running graph construction.
	 */
	private int lineCount;
	private int curLineCount;
	/**
	 * Progress is printed each time this many vertices have been created, and each time this many
	 * definitions have been read in the adjacency pass.
	 */
	private static final int PROGRESS_INTERVAL = 1000;
	
	/**
	 * Maps a business object name to the full text of its definition, from its marker line up to
	 * the line before the next marker, each line ended by the platform line separator.
	 */
	private Map busObjDefs;
	/**
	 * Lines before the first definition marker of the last file loaded, copied unchanged to the
	 * start of the output file.
	 */
	private String header;
	

	public BusinessObjectDefinition(String definitionFileName) {
		this.definitionFileNames = new String[] { definitionFileName };
	}

	public BusinessObjectDefinition(String[] definitionFileNames) {
		this.definitionFileNames = definitionFileNames;
	}
	
	/*
	 * Return all the Business Object names defined in the metadata file.
	 */
	public String[] getBusObjectNames() {
		// A set removes names defined in more than one file, so the returned array has no
		// duplicates and no defined order.
		Set busObjectNames = new HashSet();
		// For each Business Object definition file given to constructor...
		for (int fileNameIndex = 0; fileNameIndex < definitionFileNames.length; fileNameIndex++) {
			Set busObjs = null;
			try {
				// A file that cannot be opened or read is reported and skipped, so the result
				// covers only the readable files.
				busObjs = getBusObjectNames(definitionFileNames[fileNameIndex]);
			} catch (FileNotFoundException fnfe) {
				System.err.println("FileNotFoundException: "
						+ fnfe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with next file.");
				continue;
			} catch (IOException ioe) {
				System.err.println("IOException: "
						+ ioe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with next file.");
				continue;
			}
			busObjectNames.addAll(busObjs);
		}
		return (String[]) busObjectNames.toArray(new String[0]);
	}

	private Set getBusObjectNames(String definitionFileName) throws IOException {
		Set busObjectNames;
		// For each Business Object definition file given...
		try {
			busObjectNames = new HashSet();
			BufferedReader reader;
			reader = new BufferedReader(new FileReader(definitionFileName));
			try {
			// Here a definition starts only on a line exactly equal to the marker, with no
			// surrounding whitespace, whereas the graph-building passes trim the line first.
			String line;
			// for each line in current Business Object definition file...
			while ((line = reader.readLine()) != null) {
				// If line is the start of a Business Object definition:
				if (line.equals("[BusinessObjectDefinition]")) {
					// Input format:
					// [Name=lowerCamelCaseBOName]
					// Get BO name
					String nameLine = reader.readLine();
					// The name is everything after the first '=' on the line right after the
					// marker, trimmed; e.g. "Name=AddressBO" gives "AddressBO". With no '=',
					// indexOf gives -1 and the whole line is used.
					String busObjName = nameLine.substring(
							nameLine.indexOf('=') + 1).trim();
					if (!busObjectNames.contains(busObjName))
						busObjectNames.add(busObjName); // guard pattern,
													// unlikely
				}
			}
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException fnfe) {
			System.err.println("File not found: " + definitionFileName);
			// Rethrown after logging so the multi-file caller can skip this file and go on.
			throw fnfe;
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getLocalizedMessage());
			throw ioe;
		}
		return busObjectNames;
	}

	
	/**
	 * Rebuilds the graph from the constructor's files before sorting, so changes to those files
	 * between calls are seen.
	 */
	public Vertex[] getTopologicalSorting() {
		createDependenciesGraph();
		return dependenciesGraph.topologicalSort();
	}
	
	public String[] getTopologicalPredecessors(String[] vertexDataSet) {
		createDependenciesGraph();
		// The graph returns Vertex objects; the private overload turns them into the strings they
		// carry.
		return getTopologicalPredecessors(dependenciesGraph.getTopologicalPredecessors(vertexDataSet));
	}
	public String[] getTopologicalPredecessorsFromFile(String[] vertexDataSet,
			String fileName) throws IOException, ClassNotFoundException {
		// The full graph is still built from the definition files, even though the lookup is
		// handed to the graph together with fileName.
		createDependenciesGraph();
		Vertex[] topologicalPredecessors = null;
		try {
			topologicalPredecessors = dependenciesGraph
					.getTopologicalPredecessorsFromFile(vertexDataSet, fileName);
		} catch (IOException e) {
			System.err.println("IOException: " + e.getLocalizedMessage());
			throw e;
		} catch (ClassNotFoundException cnfe) {
			System.err.println("IOException: " + cnfe.getLocalizedMessage());
			throw cnfe;
		}
		return getTopologicalPredecessors(topologicalPredecessors);
	}
	/**
	 * Casts each vertex's data to String, matching how createVertices builds each Vertex from a
	 * business object name; output order follows input order.
	 */
	private String[] getTopologicalPredecessors(Vertex[] topologicalPredecessors) {
		String[] topologicalPredVertexData = new String[topologicalPredecessors.length];
		for (int i = 0; i < topologicalPredVertexData.length; i++) {
			topologicalPredVertexData[i] = (String) topologicalPredecessors[i]
					.getData();
		}
		return topologicalPredVertexData;
	}

	
	/**
	 * Order matters: lines are counted before both reading passes so displayProgress has a total,
	 * curLineCount is reset so a rebuilt graph starts at zero, and vertices with nameToIndex must
	 * exist before createAdjacencies looks names up.
	 */
	private void createDependenciesGraph() {
		setLineCount();
		curLineCount = 0;
		createVertices();		
		createAdjacencies();
        dependenciesGraph = new Graph(vertices, adjacencies);
	}

	
	/*
	 * Returns a list of all the Business Object names
	 * defined in file named "definitionFileName". 
	 */
	private List createVertices(String definitionFileName) throws IOException {
		// Returns names in file order, keeping duplicates; the caller removes them.
		List busObjectNames = new ArrayList();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
				definitionFileName));
			try {
			// The map is replaced on each file; createVertices() fills it with every unique name
			// only after all files have been read.
			nameToIndex = new HashMap();

			// For each line in the Business Object definition file...
			String line;
			// Each line read, including the name line consumed below, adds to the first half of
			// the progress total; the marker test trims the line, so indented markers also count.
			while ((line = reader.readLine()) != null) {
				curLineCount++;
				// if line begins a Business Object definition...
				if (line.trim().equals("[BusinessObjectDefinition]")) {
					// process the Business Object name line
					String nameLine = reader.readLine();
					curLineCount++;
					String busObjName = nameLine.trim();
					busObjName = busObjName.substring(busObjName.indexOf('=') + 1)
							.trim();
				
					// Add the vertex to the list
					busObjectNames.add(busObjName);
				}
			}
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException fnfe) {
			System.err.println("File not found: " + definitionFileName);
			throw fnfe;
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getLocalizedMessage());
			throw ioe;
		}
		return busObjectNames;
	}

	/*
	 * Gathers the list of business object vertices; ignores duplicates.
	 */
	private void createVertices() {
		// A list keeps first-seen order, which fixes each vertex index; contains makes the
		// duplicate check a linear scan per name.
		List busObjectNames = new ArrayList();
		for (int busobFileNameIndex = 0; busobFileNameIndex < definitionFileNames.length;
				busobFileNameIndex++) {
			List busObjNamesFromCurrentFile = null;
			try {
				busObjNamesFromCurrentFile = createVertices(
					definitionFileNames[busobFileNameIndex]);
			} catch (FileNotFoundException fnfe) {
				System.err.println("FileNotFoundException: "
						+ fnfe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with next file.");
				continue;
			} catch (IOException ioe) {
				System.err.println("IOException: " + ioe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with next file.");
				continue;
			}
			for (int bonIndex = 0; bonIndex < busObjNamesFromCurrentFile.size(); bonIndex++) {
				String busObjName = (String) busObjNamesFromCurrentFile.get(bonIndex);
				if (!busObjectNames.contains(busObjName)) {
					busObjectNames.add(busObjName);
				}
			}
		}
		// Position in vertices, the vertex's own index and the value in nameToIndex always agree,
		// since vertexIndex advances with vertexNamesIndex.
		this.vertices = new Vertex[busObjectNames.size()];
		int vertexIndex = 0;
		for (int vertexNamesIndex = 0; vertexNamesIndex < vertices.length; vertexNamesIndex++) {
			String busObjName =  (String) busObjectNames.get(vertexNamesIndex);
			vertices[vertexNamesIndex] = new Vertex(busObjName, vertexIndex);
			nameToIndex.put(busObjName, new Integer(vertexIndex));
			vertexIndex++;
			// For example, with 2500 names progress prints after the 1000th and 2000th vertex.
			if (vertexIndex % PROGRESS_INTERVAL == 0)
				displayProgress();
		}

	}

	private void displayProgress() {
		// Doubled because every input line is read twice, once in createVertices and once in
		// createAdjacencies, and both advance curLineCount; e.g. 4000 lines and curLineCount 6000
		// give 100*6000/8000 = 75, with integer division dropping any fraction.
		int workTotal = 2 * lineCount;
		int percentDone = 100*curLineCount/workTotal ;
		System.out.println("Graph construction percent done: " + percentDone);		
	}


	private void setLineCount() {
		// Count # of lines in input file(s)
		lineCount = 0;
		for (int i = 0; i < definitionFileNames.length; i++) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						definitionFileNames[i]));
				try {

				// Count # of lines in the current Business Object definition
				// file...
				String line;
				while ((line = reader.readLine()) != null) {
					lineCount++;
				}
				} finally {
					reader.close();
				}
			} catch (FileNotFoundException fnfe) {
				System.err.println("File not found: "
						+ definitionFileNames[i]);
				System.err
						.println("Skipping this file and continuing with next file.");
				continue;
			} catch (IOException ioe) {
				System.err.println("IOException: " + ioe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with next file.");
				continue;
			}
		}		
	}


	private void createAdjacencies() {
		// scaffold the adjacencies structure as an array of lists
		adjacencies = new ArrayList[vertices.length];
		for (int adjacencyIndex = 0; adjacencyIndex < adjacencies.length; adjacencyIndex++) {
			adjacencies[adjacencyIndex] = new ArrayList();
		}

		for(int i = 0; i < definitionFileNames.length; i++){
			String busobFileName = definitionFileNames[i];
			try {
				createAdjacencies(busobFileName);
			} catch (FileNotFoundException fnfe) {
				System.err.println("FileNotFoundException: "
						+ fnfe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with the next file.");
				continue;
			} catch (IOException ioe) {
				System.err.println("IOException: " + ioe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with the next file.");
				continue;
			}
		}
	}
	
	/*
	 * This method locates the adjacencies found in the given
	 * metadata file and adds them to our global graph.
	 */
	private void createAdjacencies(String busobFileName) throws IOException {
        // currentBOName and vertexId persist across lines: each attribute is credited to the most
        // recent definition header read above it.
        String currentBOName = null;
        Integer vertexId = null;
        int boCount = 0;
        try {
        	BufferedReader reader = new BufferedReader(new FileReader(busobFileName));
        	try {

			// for each line in current Business Object definition file...
			String line;
			while ((line = reader.readLine()) != null) {
				curLineCount++;
				String trimmedLine = line.trim();
				// If line is the start of a Business Object definition:
				if (trimmedLine.equals("[BusinessObjectDefinition]")) {
					String nameLine = reader.readLine();
					curLineCount++;
					String busObjName = nameLine.trim();
					currentBOName = busObjName.substring(busObjName.indexOf('=') + 1).trim();
					// Index of the current object, looked up in the map built by createVertices.
					vertexId = (Integer) nameToIndex.get(currentBOName);
					boCount++;
					if (boCount % PROGRESS_INTERVAL == 0)
						displayProgress();
					
				// else if line is Attribute start:
				} else if (trimmedLine.equals("[Attribute]")){
					
					// for each line in the current Attribute metadata...
					boolean typeRead = false;
					String attribute;
					attribute = null;
					// Lines inside an attribute are read until one whose key before '=' is exactly
					// Type after trimming; lines without '=' and other keys are passed over,
					// though they still advance curLineCount.
					while (!typeRead) {
						String curAttributeLine = reader.readLine();
						curLineCount++;
						String curAttrTrimLine = curAttributeLine.trim();
						int indexOfEquals = curAttrTrimLine.indexOf('=');
						
						if(indexOfEquals > -1){
							String attributeType = curAttrTrimLine.substring(0, indexOfEquals).trim();
							
							if (attributeType.equals("Type")) {
								// get the attribute's Type value,
								// i.e. Type=AddressBO
								String attributeTypeLine = curAttrTrimLine;
								// For example, "Type = AddressBO" gives the key "Type" and the
								// value "AddressBO".
								attribute = attributeTypeLine.substring(
										attributeTypeLine.indexOf('=') + 1).trim();
								typeRead = true;
							}
						}
					}
					// if the attribute's type is a Business Object currently
					// represented in the "vertices" array...
					if (nameToIndex.containsKey(attribute)) {

						// create an "edge" between the Business Object and its
						// dependant Business Object,
						// where the current Business Object points to a
						// dependant
						// Business Object.
						int adjIndex = ((Integer) nameToIndex.get(attribute)).intValue();

						// sanity check--verify that the edge does not already
						// exist:
						if (!adjacencies[adjIndex].contains(vertexId)) {
							// The edge goes into the list of the referenced type and holds the
							// index of the object that refers to it; e.g. if CustomerBO has an
							// attribute of Type AddressBO, AddressBO's list gains CustomerBO's
							// index. The contains check keeps one entry per pair even when several
							// attributes share a type.
							adjacencies[adjIndex].add(vertexId);
						}
					}
				}
			}
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException fnfe) {
			System.err.println("File not found: " + busobFileName);
			throw fnfe;
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getLocalizedMessage());
			throw ioe;
		}
	}


	
	/*
	 * Write out the business objects subset metadata file.
	 */
	private void writeOutBusObjFile(String outputFileName, String[] busObjectsToExport)
		throws IOException {

		try {

		    // Header and definitions are printed as stored, so their own line separators end each
		    // line; output order follows busObjectsToExport.
		    PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(
			    outputFileName)));
			writer.print(header);
			for (int i = 0; i < busObjectsToExport.length; i++) {
				writer.print((String) busObjDefs.get(busObjectsToExport[i]));
			}
			writer.close();
		} catch (EOFException eof) {
			System.err.println("End of stream");
			throw eof;
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getLocalizedMessage());
			throw ioe;
		}
	}
	
	private void loadBusObjDefs(String inputFileName) throws IOException {
		// Lines are rebuilt with the platform separator, so the output uses it whatever the
		// input's line endings.
		String lineSep = System.getProperty("line.separator");
		try {
			BufferedReader reader = new BufferedReader(new FileReader(inputFileName));
			try {
			// load header
			header = new String();
			String line;
			// Stops at the first line exactly equal to the marker; everything before it, blank
			// lines included, becomes the header.
			while((line = reader.readLine()) != null && !(line.equals("[BusinessObjectDefinition]"))){
				header = header + line + lineSep;
			}
			// A file with no definition leaves busObjDefs unchanged, but header now holds that
			// file's whole content.
			if (line == null) {
				return;
			}
			// load Business Objects
			// if header is empty string (zero length), then we have no header.
			String busObjDefText = line + lineSep;
			// The marker and name lines open each definition's text; the name is taken after the
			// first '=' as in getBusObjectNames.
			String nameLine = reader.readLine();
			busObjDefText = busObjDefText + nameLine + lineSep;
			String busObjName = nameLine.substring(nameLine.indexOf('=') + 1).trim();
			while((line = reader.readLine()) != null) {
				if (line.equals("[BusinessObjectDefinition]")){
					// A new marker closes the previous definition, which is stored under its name;
					// a later definition with the same name replaces the earlier text.
					busObjDefs.put(busObjName, busObjDefText);
					busObjDefText = line + lineSep;
					nameLine = reader.readLine();
					busObjDefText = busObjDefText + nameLine + lineSep;
					busObjName = nameLine.substring(nameLine.indexOf('=') + 1).trim();
				} else {
					busObjDefText = busObjDefText + line + lineSep;
				}
			}
			// The last definition has no following marker, so it is stored once the file ends.
			busObjDefs.put(busObjName, busObjDefText);
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException fnfe) {
			System.err.println("FileNotFoundException: "
						+ fnfe.getLocalizedMessage());
			throw fnfe;
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getLocalizedMessage());
			throw ioe;
		}
	}
	
	private void loadBusObjDefs(String[] inputFileNames) {
		// The map is replaced on each call, so only definitions from this call's files can be
		// written.
		busObjDefs = new HashMap();
		for (int i = 0; i < inputFileNames.length; i++) {
			try {
				loadBusObjDefs(inputFileNames[i]);
			} catch (FileNotFoundException fnfe) {
				System.err.println("FileNotFoundException: "
						+ fnfe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with next file.");
				continue;
			} catch (IOException ioe) {
				System.err.println("IOException: " + ioe.getLocalizedMessage());
				System.err
						.println("Skipping this file and continuing with next file.");
				continue;
			}
		}
		
	}

	
	
	public void outputMinimalBusObjDefFile(String inputMetadataFileName, 
			String[] busObjectsToExport, String outputFileNameStr, boolean topologicalOrder) throws IOException{
		// Predecessors come from the graph of the constructor's files; inputMetadataFileName only
		// supplies the text that is copied.
		String[] busObjToExportPredecessor =getTopologicalPredecessors(busObjectsToExport);
		try {
			outputMinimalBusObjDefFile(inputMetadataFileName, outputFileNameStr,
					topologicalOrder, busObjToExportPredecessor);
		} catch (IOException e) {
			System.err.println("IOException: " + e.getLocalizedMessage());
			throw e;
		}
	}
	public void outputMinimalBusObjDefFile(String[] inputMetadataFileNames, 
			String[] busObjectsToExport, String outputFileNameStr, boolean topologicalOrder) throws IOException{
		// Same flow as the single-file version, but definition texts are loaded from several
		// files, a later file's text replacing an earlier one of the same name.
		String[] busObjToExportPredecessor =getTopologicalPredecessors(busObjectsToExport);
		try {
			outputMinimalBusObjDefFile(inputMetadataFileNames, outputFileNameStr,
					topologicalOrder, busObjToExportPredecessor);
		} catch (IOException e) {
			System.err.println("IOException: " + e);
			throw e;
		}
	}
	
	public void outputMinimalBusObjDefFile(String inputMetadataFileNameStr, String topologicalSortingFileNameStr,
			String[] busObjectsToExport, String outputFileNameStr, boolean topologicalOrder) throws IOException, ClassNotFoundException {
		String[] busObjToExportPredecessor = null;
		
		try {
			// Predecessors are obtained through the graph's file-based lookup with
			// topologicalSortingFileNameStr; its ClassNotFoundException is logged and passed on.
			busObjToExportPredecessor = getTopologicalPredecessorsFromFile (busObjectsToExport, topologicalSortingFileNameStr);
		} catch (IOException e) {
			System.err.println("IOException: " + e.getLocalizedMessage());
			throw e;
		} catch (ClassNotFoundException cnfe) {
			System.err.println("ClassNotFoundException: " + cnfe.getLocalizedMessage());
			throw cnfe;
		}
		try {
			outputMinimalBusObjDefFile(inputMetadataFileNameStr, outputFileNameStr,
					topologicalOrder, busObjToExportPredecessor);
		} catch (IOException e) {
			System.err.println("IOException: " + e.getLocalizedMessage());
			throw e;
		}
	}

	private void outputMinimalBusObjDefFile(String inputMetadataFileName,
			String outputFileNameStr, boolean topologicalOrder,
			String[] busObjToExportPredecessor) throws IOException {
		// Ordering works on names alone, so it does not depend on the definitions being loaded
		// first.
		String[] ordered = order(topologicalOrder, busObjToExportPredecessor);
		loadBusObjDefs(new String[]{inputMetadataFileName});
		try {
			writeOutBusObjFile(outputFileNameStr, ordered);
		} catch (IOException e) {
			System.err.println("IOException: " + e.getLocalizedMessage());
			throw e;
		}
	}
	private void outputMinimalBusObjDefFile(String[] inputMetadataFileNames, 
			String outputFileNameStr, boolean topologicalOrder, String[] busObjToExportPredecessor) throws IOException{
		String[] ordered = order(topologicalOrder, busObjToExportPredecessor);
		loadBusObjDefs(inputMetadataFileNames);
		try {
			writeOutBusObjFile(outputFileNameStr, ordered);
		} catch (IOException e) {
			System.err.println("IOException: " + e.getLocalizedMessage());
			throw e;
		}		
	}

	/**
	 * With topologicalOrder true the array is returned as is; otherwise a reversed copy is
	 * returned and the argument is left untouched, e.g. {A, B, C} becomes {C, B, A}. An empty
	 * array gives an empty result.
	 */
	private String[] order(boolean topologicalOrder,
			String[] busObjectsToExport) {
		if (!topologicalOrder) {
			int numberOfElements = busObjectsToExport.length;
			String[] original = busObjectsToExport;
			busObjectsToExport = new String[numberOfElements];
			for (int i = 0; i < numberOfElements; i++) {
				busObjectsToExport[i] = original[numberOfElements - i - 1];
			}
		}
		return busObjectsToExport;
	}


	public void outputTopologicalSorting(String outputFileNameStr)
			throws IOException {
		// The whole sort is computed from the constructor's files before anything is written.
		Vertex[] topologicalSorting = getTopologicalSorting();
		List topologicalSortingList = new ArrayList();
		for(int i = 0; i < topologicalSorting.length; i++){
			topologicalSortingList.add(topologicalSorting[i]);
		}
		try {
			// The vertices are wrapped in an ArrayList and written as one object with Java
			// serialization; the stream is closed even if writing fails.
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(outputFileNameStr));
			try {
				oos.writeObject(topologicalSortingList);
			} finally {
				oos.close();
			}
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe);
			throw ioe;
		}

	}

	public static void main(String[] args) {
		// Arguments: metadata file, one business object name, output file, and an optional fourth
		// value; only "false" in any letter case turns off topological order. The same metadata
		// file feeds both the graph and the definition texts.
		String inputMetadataFileNameStr = args[0];
		String busObjectNameToExportStr = args[1];
		String outputFileNameStr = args[2];
		boolean topologicalOrder = true;
		if ((args.length >= 4) && 
				(args[3].equalsIgnoreCase("false"))){
			topologicalOrder = false;
		}
		BusinessObjectDefinition bd = new BusinessObjectDefinition(inputMetadataFileNameStr);
		String[] busObjectsToExport = {busObjectNameToExportStr};
		try {
			bd.outputMinimalBusObjDefFile(inputMetadataFileNameStr, busObjectsToExport, outputFileNameStr, topologicalOrder);
		} catch (IOException e) {
			System.err.println("IOException: " + e.getLocalizedMessage());
	   		e.printStackTrace();
	   		System.err.println("Cannot continue.");
		}
	}
}
