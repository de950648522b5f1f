/* Stand-in for an application that calls the Web Services adapter's SOAP over JMS listener (outside code, not in the repo). */
package quoteservice;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import stubhost.Host;

/**
 * Started by the host (HostServices) before the connector: puts the SOAP request in the file HostQuoteRequest on the
 * queue HostQuoteRequestQueue (on the broker of the connector's JNDI properties), with a temporary queue as its
 * JMSReplyTo, and prints the answer that comes back on that queue ("QuoteClient reply: ...") within 20 s.
 */
public class QuoteClient implements Runnable {
    // the client of the previous host run in this JVM, closed when the next one starts
    private static QueueConnection connection;

    public void run() {
        Host host = Host.get();
        try {
            if (connection != null) connection.close();
            String request = new String(Files.readAllBytes(host.resolve(host.getProperty("HostQuoteRequest")).toPath()), StandardCharsets.UTF_8);
            connection = QuoteService.connect();
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue replies = session.createTemporaryQueue();
            TextMessage m = session.createTextMessage(request);
            m.setJMSReplyTo(replies);
            session.createSender(session.createQueue(host.getProperty("HostQuoteRequestQueue"))).send(m);
            connection.start();
            Thread t = new Thread(() -> {
                try {
                    Message reply = session.createReceiver(replies).receive(20000);
                    host.log(reply == null ? "QuoteClient: no reply" : "QuoteClient reply: " + ((TextMessage) reply).getText());
                } catch (Exception e) {
                    host.log("QuoteClient: no reply: " + e.getMessage());
                }
            });
            t.setDaemon(true);
            t.start();
        } catch (Exception e) {
            throw new IllegalStateException("Quote client not started: " + e, e);
        }
    }
}
