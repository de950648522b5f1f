/*
 * Wraps one mail item held on a WebDAV server, identified by its href and by the DOM node that
 * describes it in an earlier server response. Subject and body text are read lazily by walking
 * that node along a fixed property path, resolving each element prefix through the supplied
 * prefix-to-namespace map, and are cached after the first read. Writes go out as PROPPATCH
 * requests and moves as MOVE requests through the caller's RemoteDAVClient. Both log failures
 * instead of throwing, and a successful move repoints href so later requests reach the new
 * location.
 */
package com.ibm.adapters.exchange;

import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.webdav.client.RemoteDAVClient;
import org.eclipse.webdav.http.client.Response;
import org.eclipse.webdav.internal.kernel.Context;
import org.eclipse.webdav.internal.kernel.Locator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebDAVMessage
{
  /**
   * Element whose children are searched for property values; nothing here modifies it.
   */
  private Node messageNode;
  private String href;
  /**
   * Maps element-name prefixes such as "a" to namespace URIs such as "DAV:", so names match
   * whatever prefix the server chose.
   */
  private Map abbrevToNamespace;
  private String subject;
  private String text;
  private int eventID;

  public WebDAVMessage( String href_, Node messageNode_, Map abbrevToNamespace_ )
  {
    href = href_;
    messageNode = messageNode_;
    abbrevToNamespace = abbrevToNamespace_;
    // -1 marks the event ID as not yet parsed, just as null marks subject and text as not yet
    // read.
    eventID = -1;
    text = null;
    subject = null;
  }

  public String getSubject()
  {
    if ( subject == null )
    {
      String[] path = new String[]
      {
          "DAV:propstat", "DAV:prop", "urn:schemas:httpmail:subject"
      };
      subject = getValue( path );
    }

    return subject;
  }

  private String getValue( String[] path )
  {
    ExchangeConnectorAgent.trace( 4, "Entering WebDAVMessage.getValue()" );

    return getValueHelper( path, messageNode );
  }

  /**
   * Matches path[0] against each child's namespace plus local name, ignoring case, and recurses
   * into the first match with the rest of the path. For a child "a:propstat" with "a" mapped to
   * "DAV:", the key is "DAV:propstat" and it matches. Returns null when no child matches at some
   * level.
   */
  private String getValueHelper( String[] path, Node node )
  {
    String prop = path[0];

    Node currentChild = node.getFirstChild();

    while ( currentChild != null )
    {
      String name = currentChild.getNodeName();

      int colonIdx = name.indexOf( ':' );

      // Children without a prefix, such as text nodes named "#text", are skipped.
      if ( colonIdx >= 0 )
      {
        String abbrev = name.substring( 0, colonIdx );
        String propName = name.substring( colonIdx + 1 );

        String namespace_s = ( String ) abbrevToNamespace.get( abbrev );

        if ( ( namespace_s + propName ).equalsIgnoreCase( prop ) )

        {
          // The value of the matched leaf's first child, normally the text, is returned; an empty leaf gives null.
          if ( path.length == 1 )
            return currentChild.getFirstChild() == null ? null : currentChild.getFirstChild().getNodeValue();
          else
          {
            // Drops the element just matched; a new array is built at each level, so the caller's
            // path is left unchanged.
            String[] remainingPath = new String[path.length - 1];
            System.arraycopy( path, 1, remainingPath, 0, remainingPath.length );
            return getValueHelper( remainingPath, currentChild );
          }
        }
      }
      currentChild = currentChild.getNextSibling();
    }
    return null;
  }

  public String get_Text()
  {
    if ( text == null )
    {
      String[] path = new String[]
      {
          "DAV:propstat", "DAV:prop", "urn:schemas:httpmail:textdescription"
      };
      text = getValue( path );
    }

    return text;
  }

  public String get_ID()
  {
    return href;
  }

  public void set_Subject( String subject_, RemoteDAVClient proxy )
  {

    setField( "x0037001E", subject_, proxy );
  }

  private void setField( String f, String value, RemoteDAVClient proxy )
  {
    Document doc = null;
    java.net.URL url = null;
    Locator locator;
    Context context = null;
    Response response = null;

    try
    {

      // Parsed only to get the host for the request context; a malformed href lands in the
      // IOException handler, since MalformedURLException is an IOException.
      url = new URL( href );

      locator = new Locator( href, "MailMessage" );

      context = new Context();
      context.setAccept( "text/html, text/xml" );
      context.setContentType( "text/html" );
      // Depth 0 limits the request to this one resource.
      context.setDepth( "0" );

      context.setHost( url.getHost() );
      context.setTranslate( "f" );

      doc = new DocumentImpl();

      // The body is a propertyupdate holding one set/prop with a single element in the "m"
      // namespace named by f, whose text is the value.
      Element propertyupdate = doc.createElement( "a:propertyupdate" );

      propertyupdate.setAttribute( "xmlns:a", "DAV:" );
      propertyupdate.setAttribute( "xmlns:f",
          "http://schemas.microsoft.com/exchange/" );
      propertyupdate.setAttribute( "xmlns:m",
          "http://schemas.microsoft.com/mapi/proptag/" );

      Element setelem = doc.createElement( "a:set" );
      Element prop = doc.createElement( "a:prop" );
      // MAPI property tag element, e.g. m:x0037001E for the subject
      Element subj = doc.createElement( "m:" + f );
      subj.appendChild( doc.createTextNode( value ) );
      prop.appendChild( subj );
      setelem.appendChild( prop );
      propertyupdate.appendChild( setelem );
      doc.appendChild( propertyupdate );
      response = ( Response ) proxy.proppatch( locator, context, doc );

      int statusCode = response.getStatusCode();
      // Any status outside 200-299 is logged with the field, the value and the status message;
      // nothing is thrown to the caller.
      if ( statusCode < 200
          || statusCode > 299 )
      {
        CWConnectorUtil
            .generateAndLogMsg(
                23009,
                6,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, f, value,
                response.getStatusMessage() );
      }
    }
    catch ( IOException e )
    {
      CWConnectorUtil
          .generateAndLogMsg(
              23009,
              6,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE, f, value,
              e.getLocalizedMessage() );
    }
    finally
    {
      // Response is null when the request itself failed; otherwise it is closed whether or not the
      // status was successful.
      if ( response != null )
      {
        try
        {
          response.close();
        }
        catch ( IOException e1 )
        {
          e1.printStackTrace();
        }
      }
    }
  }

  public void move( String to, RemoteDAVClient proxy_ )
  {
    ExchangeConnectorAgent
        .trace( 4,
            "Entering WebDAVMessage.move(String, RemoteDAVClient)" );
    Response response = null;

    try
    {
      java.net.URL url = new java.net.URL( href );
      Locator src = new Locator( href, "MailMessage" );

      Context context = new Context();
      context.setAccept( "text/html, text/xml" );
      context.setContentType( "text/html" );
      context.setDepth( "0" );

      context.setHost( url.getHost() );
      context.setTranslate( "f" );

      DocumentImpl doc = new DocumentImpl();
      Locator dest = new Locator( to, "MovedMailMessage" );
      // MOVE is sent with an empty document as its body.
      response = ( Response ) proxy_.move( src, dest, context, doc );

      int statusCode = response.getStatusCode();
      if ( statusCode >= 200
          && statusCode <= 299 )
      {
        // Only on success does this object follow the message to its new URL; on failure href
        // keeps the old one.
        href = to;
      }
      else
      {
        CWConnectorUtil
            .generateAndLogMsg(
                23010,
                6,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, to,
                response.getStatusMessage() );
      }
    }
    catch ( IOException e )
    {
      CWConnectorUtil
          .generateAndLogMsg(
              23010,
              6,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE, to,
              e.getLocalizedMessage() );
    }
    finally
    {
      if ( response != null )
      {
        try
        {
          response.close();
        }
        catch ( IOException e1 )
        {
          e1.printStackTrace();
        }
      }
    }
  }

  public void setText( String text_, RemoteDAVClient proxy_ )
  {
    setField( "x1000001F", text_, proxy_ );
  }

  public String getHref()
  {
    return href;
  }

  public void setHref( String href_ )
  {
    href = href_;
  }

  public int getEventID()
  {
    if ( eventID == -1 )
    {

      // The event ID is the number before the first '-' in the subject
      String subject = getSubject();
      // For a subject "42 - Order update" this parses "42"; the number is then cached in eventID.
      eventID = Integer.parseInt( subject.substring( 0,
          subject.indexOf( '-' ) ).trim() );
    }

    return eventID;
  }

}
