package com.ibm.adapters.utils.pimovm.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

/**
 * Hands out source text one character at a time and keeps every line read, so lines can be looked
 * up by number.
 */
public class SourceReader 
{
	private BufferedReader source;	// The buffered reader
	/**
	 * -1 so the first read advances to line 0.
	 */
	private int lineno = -1;	// The 0-origin lineno
	private int position;		// the position on the line
	private boolean isPriorEndLine = true;		// true if the prior state of the SourceReader is at end of a line
	private String nextLine; 	// the next line waiting to be processed
	protected Vector lines;
	private boolean atEOF = false;
	
	/**
	 * Create a SourceReader reading either a file or a string, depending on the boolean isFile
	 * @param source file name if isFile is true, otherwise the source text itself
	 * @param isFile boolean
	 * @throws IOException
	 */
	public SourceReader(String source, boolean isFile) throws IOException
	{
		if (isFile)
			this.source = new BufferedReader (new FileReader(source) );
		else 
			this.source = new BufferedReader (new StringReader(source));
		lines = new Vector();
	}
	
	/**
	 * Close the source reader i.e. buffered reader
	 */
	void close()
	{
		try{
			source.close();
		}
		catch(Exception e){}
	}
	
	/**
	 * Returns a space at the end of each line
	 * @return the next character stream in the buffered reader
	 * @throws IOException
	 */
	public char read() throws IOException
	{
		if (isPriorEndLine)
		{
			lineno++;
			// -1 so the increment below lands on character 0.
			position = -1;
			nextLine = source.readLine();
			if (nextLine != null)
				lines.addElement(nextLine);
			isPriorEndLine = false;
		}
		/*
		 * END OF FILE SITUATION
		 */
		if (nextLine == null){
			atEOF = true;
			throw new IOException();
		}
		/*
		 * END OF LINE SITUATION
		 */
		if (nextLine.length() == 0){
			isPriorEndLine = true;
			return ' ';
		}
		position++;
		// Each line yields its characters and then one space: "ab" gives 'a', 'b', ' '.
		if (position >= nextLine.length()){
			isPriorEndLine = true;
			return ' ';
		}
		
		return nextLine.charAt(position);
	}
	
	/**
	 * 
	 * @return the position (zero based character number) of the SourceReader
	 */
	public int getPosition()
	{
		return position;
	}
	
	/**
	 * 
	 * @return Flag to determine if it is at the end of the source
	 */
	public boolean isEndOfSource()
	{
		return this.atEOF;
	}
	
	/**
	 * 
	 * @return the 0-origin line number of the source reader
	 */
	public int getLineno()
	{
		// At EOF lineno has gone one past the last line. With two lines it reaches 2, and 1 is
		// returned.
		if(atEOF)
			return lineno - 1;
		return lineno;
	}
	
	/**
	 * 
	 * @return the number of lines in the source reader
	 */
	public int size()
	{
		return lines.size();
	}
	
	/**
	 * Get the selected 0-origin line
	 * @param lineno
	 * @return String (line based)  
	 */
	public String getLine(int lineno)
	{
		int fileLineno = lineno;
		// Only lines already read are available. Any other index returns null.
		if (fileLineno < lines.size() && fileLineno >= 0)
			return (String)lines.elementAt(fileLineno);
		else 
			return null;
	}
	/**
	 * Read till the end of file from the Buffered Reader to tile each String line into the lines vector
	 */
	public void  scanTileEndofFile()
	{
		// Appends the remaining lines without moving lineno or position. A read error stops
		// quietly, and lines read so far are kept.
		try{
			String sLine;
			while ( !this.atEOF){
				sLine = source.readLine();
				if (sLine== null)
					atEOF = true;
				else
					lines.addElement(sLine);
			}
		}
		catch (Exception e){
			return ;
		}
	}
}
