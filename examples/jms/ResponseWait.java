/*
 * Example of the JMS connector's part in a request/response verb (the rest of that connector is not in the
 * repo): sends the BO as a request with a reply-to queue, lets an application answer (unless "noreply"),
 * and waits for the response with ResponseHandler.getResponse.
 *   java -cp <classpath> examples/jms/ResponseWait.java <properties> <BO file> [noreply]
 */
import CxCommon.BusinessObjectInterface;
import com.valredor.connectors.JMS.BaseConnectionManager;
import com.valredor.connectors.JMS.ResponseHandler;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import stubhost.Host;
import stubhost.Launcher;

public class ResponseWait {
    public static void main(String[] args) throws Exception {
        Host host = Host.reset();
        host.loadProperties(args[0]);
        BusinessObjectInterface bo = Launcher.readBO(host.resolve(args[1]).getPath());
        // The same properties file also serves as the JNDI environment, so the lookups of
        // RequestQueue, ReplyQueue and ConnectionFactory resolve through whatever naming settings
        // it holds.
        Properties env = new Properties();
        try (FileInputStream in = new FileInputStream(args[0])) {
            env.load(in);
        }
        InitialContext ctx = new InitialContext(env);
        Queue requestQ = (Queue) ctx.lookup("RequestQueue");
        Queue replyQ = (Queue) ctx.lookup("ReplyQueue");
        Connection con = ((ConnectionFactory) ctx.lookup("ConnectionFactory")).createConnection();
        // A JMS connection delivers nothing to consumers until it is started, and both application
        // and getResponse receive on it.
        con.start();
        try {
            // In a transacted session the request reaches the queue only at commit, so commit must
            // come before application tries to receive it.
            Session session = con.createSession(true, Session.SESSION_TRANSACTED);
            TextMessage request = session.createTextMessage(bo.dump());
            // application reads this reply-to destination back to know where to answer.
            request.setJMSReplyTo(replyQ);
            session.createProducer(requestQ).send(request);
            session.commit();
            System.out.println("request " + bo.getName() + "." + bo.getVerb() + " sent, reply to " + replyQ.getQueueName());
            // With "noreply" no answer is sent and getResponse can only time out. Otherwise
            // application runs in this thread before the wait, so both answers are already on
            // ReplyQueue when getResponse starts.
            if (args.length < 3 || !args[2].equals("noreply")) application(con, requestQ, bo);
            // ResponseTimeout must be set: Long.parseLong throws NumberFormatException on a
            // missing or non-numeric value.
            Message response = ResponseHandler.getResponse(request, Long.parseLong(host.getProperty("ResponseTimeout")),
                    bo, session, new BaseConnectionManager());
            System.out.println(response == null ? "no response" : "response: " + ((TextMessage) response).getText());
            // A queue browser lists messages without consuming them, so this shows which answer
            // getResponse left on ReplyQueue.
            for (Enumeration e = session.createBrowser(replyQ).getEnumeration(); e.hasMoreElements(); )
                System.out.println("left on " + replyQ.getQueueName() + ": " + ((TextMessage) e.nextElement()).getText());
        } finally {
            // Closing the connection also closes its sessions, and finally does this even when a
            // step throws.
            con.close();
        }
    }

    /** The application: answers another request first, then this one (correlation id and OrderId set). */
    static void application(Connection con, Queue requestQ, BusinessObjectInterface bo) throws Exception {
        // A non-transacted, auto-acknowledged session, so each send leaves at once and the
        // received request is acknowledged.
        Session s = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // receive waits at most 5000 milliseconds and gives null when nothing arrives.
        Message request = s.createConsumer(requestQ).receive(5000);
        MessageProducer p = s.createProducer(request.getJMSReplyTo());
        // A decoy sent first with a foreign correlation id and OrderId 999, so it sits ahead of
        // the real answer on the reply queue.
        TextMessage other = s.createTextMessage("order 999 accepted");
        other.setJMSCorrelationID("ID:another-request");
        other.setStringProperty("OrderId", "999");
        p.send(other);
        TextMessage answer = s.createTextMessage("order " + bo.getAttribute("OrderId") + " accepted");
        // The answer is correlated with the message id that the provider gave the request when it
        // was sent.
        answer.setJMSCorrelationID(request.getJMSMessageID());
        // The cast expects a String value.
        answer.setStringProperty("OrderId", (String) bo.getAttribute("OrderId"));
        p.send(answer);
        s.close();
    }
}
