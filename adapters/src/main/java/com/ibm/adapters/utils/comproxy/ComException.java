/*
 * Unchecked exception that carries a COM failure code along with an optional source, help file,
 * help context and description; callers read the code with getHResult. Because it is a
 * RuntimeException, the throws clauses on Dispatch's native calls do not force callers to catch
 * it.
 */
package com.ibm.adapters.utils.comproxy;

public class ComException extends java.lang.RuntimeException
{

	protected int m_hr;
	protected int m_helpContext;
	protected String m_helpFile;
	protected String m_source;
	protected String m_description;

	public static final String COPYRIGHT =
		"(C) Copyright Example Software 2003.";

	public ComException(int hr)
	{
		m_hr = hr;

	}

	public ComException(int hr, String description)
	{
		super(description);

		m_hr = hr;
		m_description = description;
	}


	/**
	 * No message is passed to super here and m_description stays null, so getMessage returns null
	 * for this form.
	 */
	public ComException(int hr, String source, String helpFile, int helpContext)
	{
		m_hr = hr;
		m_source = source;
		m_helpFile = helpFile;
		m_helpContext = helpContext;
	}

	/**
	 * s becomes the superclass message but m_description stays null, so getMessage returns s.
	 */
	public ComException(int hr, String s, String source, String helpFile, int helpContext)
	{
		super(s);

		m_hr = hr;
		m_source = source;
		m_helpFile = helpFile;
		m_helpContext = helpContext;
	}

	public ComException(int hr, String source, String description)
	{
		super(description);

		m_hr = hr;
		m_source = source;
		m_description = description;
	}

	/**
	 * m_hr stays 0 here and in the String-only constructor.
	 */
	public ComException()
	{
		super();
	}

	public ComException(String s)
	{
		super(s);
	}

	public int getHelpContext()
	{
		return m_helpContext;
	}

	public String getHelpFile()
	{
		return m_helpFile;
	}

	public int getHResult()
	{
		return m_hr;
	}

	public String getSource()
	{
		return m_source;
	}

	/**
	 * Returns m_description when set, otherwise the superclass message. Only constructors that take
	 * a description set it, so the others fall back to the message string they were given.
	 */
	public String getMessage()
	{
		return m_description != null ? m_description : super.getMessage();
	}
}
