/*
 * AWT canvas that gives its native window handle to native code: it reads the handle once the peer
 * exists, then passes it back on every resize and on close.
 */
package com.ibm.adapters.utils.comproxy;

public class ActiveXCanvas extends java.awt.Canvas implements java.awt.event.ComponentListener{
	public native synchronized void ResizeCanvas(int hwnd);
	public native synchronized int GetNativeHwnd();
	public native synchronized void NativeCloseCanvas(int hwnd);
	private int  m_hWnd;
	public static final String COPYRIGHT =
		"(C) Copyright Example Software 2003.";

	public ActiveXCanvas()
	{
		addComponentListener(this);
	}
	public void CloseCanvas()
	 {
		 NativeCloseCanvas(m_hWnd);
	 }

	private int getHWND()
	{
		return GetNativeHwnd();
	}

	public void componentResized(java.awt.event.ComponentEvent e)
	{
		ResizeCanvas(m_hWnd);
	}
	public void componentShown(java.awt.event.ComponentEvent e){}
	public void componentMoved(java.awt.event.ComponentEvent e){}
	public void componentHidden(java.awt.event.ComponentEvent e){}

	public void addNotify()
	{
		super.addNotify();

		// super.addNotify creates the peer first. Until this runs m_hWnd is 0, so a resize or a
		// CloseCanvas call before display passes 0.
		m_hWnd = getHWND();
	}

	public int getCanvasHwnd()
	{
		return m_hWnd;
	}

}
