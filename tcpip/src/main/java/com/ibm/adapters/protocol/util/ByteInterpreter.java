package com.ibm.adapters.protocol.util;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Trace dumps of message bytes, written only when level 5 tracing is on.
 */
public class ByteInterpreter
{
  /**
   * Traces a hex dump of the bytes.
   */
  public static void dumpBytesAsIs(byte[] bytes)
  {
    dumpBytesAsIs(bytes, null);
  }

  /**
   * Traces a hex dump of the bytes, naming the peer of the socket when there is one.
   */
  public static void dumpBytesAsIs(byte[] bytes, Socket socket)
  {
    if (bytes == null || !JavaConnectorUtil.isTraceEnabled(5))
      return;
    String peer = (socket == null) ? "" : " (" + socket.getRemoteSocketAddress() + ")";
    JavaConnectorUtil.traceWrite(5, bytes.length + " bytes" + peer + ":\n" + hexDump(bytes));
  }

  /**
   * Returns a hex dump of the text's characters, one byte per character (low 8 bits).
   */
  public static String dumpBytes(String text)
  {
    if (text == null)
      return "null";
    byte[] bytes = new byte[text.length()];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) text.charAt(i);
    return "\n" + hexDump(bytes);
  }

  /**
   * Returns a hex dump of the Content text of the business object (the joined Content
   * attributes of its Content container).
   */
  public static String dumpBytesFromBO(BusinessObjectInterface bo)
  {
    if (bo == null)
      return "null";
    try {
      Object content = bo.getAttrValue("Content");
      if (content instanceof CxObjectContainerInterface)
        return dumpBytes(PABoUtil.getNCardContent((CxObjectContainerInterface) content, "Content"));
      return dumpBytes(content == null ? null : content.toString());
    } catch (CxObjectNoSuchAttributeException e) {
      return "no Content in " + bo.getName();
    } catch (Exception e) {
      return e.toString();
    }
  }

  /**
   * Returns the bytes as text, one character per byte, with control characters shown as
   * &lt;hex&gt;.
   */
  public static String byteArrToCharArr(byte[] bytes)
  {
    if (bytes == null)
      return "null";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      int b = bytes[i] & 0xff;
      if (b < 32 || b == 127)
        sb.append('<').append(HexDumper.hexcodes[b >> 4]).append(HexDumper.hexcodes[b & 0x0f]).append('>');
      else
        sb.append((char) b);
    }
    return sb.toString();
  }

  private static String hexDump(byte[] bytes)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new HexDumper(new PrintStream(out)).dumpBytes(bytes);
    return out.toString();
  }
}
