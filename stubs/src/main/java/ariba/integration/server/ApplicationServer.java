/* Stand-in for the procurement application's integration server (not served by any registry): loads and runs it. */
package ariba.integration.server;

import ariba.integration.application.MetadataProvider;
import ariba.integration.channel.Channel;
import ariba.integration.channel.MessageHandler;
import ariba.integration.channel.MetaEventProcessor;
import ariba.integration.channel.RequestMessageHandler;
import ariba.integration.core.ClassMeta;
import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.core.MessageDefinition;
import ariba.util.core.TableUtil;
import ariba.util.messaging.MessagingException;
import ariba.util.messaging.ReplyCallback;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The integration server of the application, read from a configuration tree:
 * <pre>
 * config/Parameters.table    { System = { NodeName = ...; DoingLoadDB = false; };
 *                              Channels = { name = { ClassName = ...; Parameters = { ... }; }; }; }
 * config/variants/&lt;variant&gt;/Classes.table                     class metadata (see ClassMeta)
 * config/variants/&lt;variant&gt;/messages/MessageDefinition.table  message definitions (see MessageDefinition)
 * config/variants/&lt;variant&gt;/partitions/&lt;partition&gt;/&lt;channel&gt;/MessageConfiguration.table
 * </pre>
 * Started, it initializes and starts each channel, tells its meta event processor the classes of every
 * partition and readies the handler of each message configuration. As a HostServices class it starts the
 * tree the host property HostBuyerServer names; its main starts the tree its first argument names, then runs
 * "request|requestAsync &lt;topic&gt; &lt;partition&gt; &lt;request table&gt;" and "wait &lt;s&gt;" commands and shuts down.
 * A request table holds RequestData, RequestMessageParamData and UserInfo maps.
 */
public class ApplicationServer implements Runnable {
    private static ApplicationServer current;
    private AMFManager amf;

    public static ApplicationServer current() { return current; }

    public AMFManager manager() { return amf; }

    public void run() {
        try {
            start(stubhost.Host.get().resolve(stubhost.Host.get().getProperty("HostBuyerServer")));
        } catch (Exception e) {
            throw new RuntimeException("Application server failed to start: " + e, e);
        }
    }

    /** Loads the tree and starts its channels. */
    public void start(File root) throws Exception {
        File config = new File(root, "config");
        Map params = load(new File(config, "Parameters.table"));
        Map system = (Map) params.get("System");
        amf = new AMFManager((String) system.get("NodeName"), "true".equals(system.get("DoingLoadDB")));
        AMFManager.setAMFManager(amf);
        current = this;
        MetadataProvider mdp = amf.getMetadataProvider();
        Map channelConfs = (Map) params.get("Channels");
        File[] variants = new File(config, "variants").listFiles(File::isDirectory);
        java.util.Arrays.sort(variants);
        for (File v : variants) {
            Map classes = load(new File(v, "Classes.table"));
            for (Iterator it = classes.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                mdp.addClassMeta(new ClassMeta((String) e.getKey(), v.getName(), (Map) e.getValue()));
            }
            Map defs = load(new File(v, "messages/MessageDefinition.table"));
            File[] partitions = new File(v, "partitions").listFiles(File::isDirectory);
            java.util.Arrays.sort(partitions);
            for (File p : partitions) {
                mdp.addPartition(p.getName(), v.getName());
                Map<String, MessageConfiguration> confs = new LinkedHashMap<>();
                for (Object ch : channelConfs.keySet()) {
                    File f = new File(p, ch + "/MessageConfiguration.table");
                    if (!f.exists()) continue;
                    Map table = load(f);
                    for (Iterator it = table.entrySet().iterator(); it.hasNext();) {
                        Map.Entry e = (Map.Entry) it.next();
                        if (e.getKey().equals("Default")) continue;
                        Map def = (Map) defs.get(e.getKey());
                        if (def == null) throw new IOException("No message definition " + e.getKey() + " for " + f);
                        MessageDefinition md = new MessageDefinition((String) e.getKey(), def);
                        confs.put(md.getTopicName(), new MessageConfiguration(md, p.getName(), (String) ch,
                                (Map) table.get("Default"), (Map) e.getValue()));
                    }
                }
                amf.configurations.put(p.getName(), confs);
            }
        }
        amf.getApplication().record("node " + amf.getNodeName() + ", partitions " + java.util.Arrays.toString(mdp.getPartitions()));
        for (Iterator it = channelConfs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Map conf = (Map) e.getValue();
            Channel channel = (Channel) Class.forName((String) conf.get("ClassName")).getDeclaredConstructor().newInstance();
            amf.channels.put((String) e.getKey(), channel);
            channel.initialize((Map) conf.get("Parameters"));
            channel.start();
            MetaEventProcessor mep = channel.getMetaEventProcessor();
            for (String p : mdp.getPartitions()) mep.updateObjectMeta(p, mdp.getClassMetas(mdp.getVariant(p)));
            amf.getApplication().record("channel " + e.getKey() + " started");
        }
        for (String p : mdp.getPartitions()) amf.getMessageConfigurations(p);
    }

    private static Map load(File f) throws IOException {
        Map m = TableUtil.loadMap(f);
        if (m == null) throw new IOException("Cannot read " + f);
        return m;
    }

    /**
     * Sends the application's request of the topic in the partition through its channel's handler, with the
     * request table's data; synchronously, or with a reply callback that is waited for up to the given seconds.
     */
    public Message request(String topic, String partition, File requestTable, boolean async, double waitSeconds) throws Exception {
        MessageConfiguration mc = (MessageConfiguration) amf.getMessageConfigurations(partition).get(topic);
        if (mc == null) throw new IOException("No message configuration " + topic + " in partition " + partition);
        MessageHandler h = amf.getMessageHandler(mc);
        if (!(h instanceof RequestMessageHandler)) throw new IOException("No request handler for " + topic);
        Map data = load(requestTable);
        Message message = new Message(mc);
        message.setRequestData((Map) data.get("RequestData"));
        message.setRequestMessageParamData((Map) data.get("RequestMessageParamData"));
        message.setUserInfo((Map) data.get("UserInfo"));
        amf.initThreadContext();
        try {
            if (!async) {
                ((RequestMessageHandler) h).processRequest(message);
                amf.getApplication().record("reply " + topic + ": " + message.getReplyData());
            } else {
                CountDownLatch done = new CountDownLatch(1);
                ((RequestMessageHandler) h).processRequestAsync(message, new ReplyCallback() {
                    public void onReply(Message m) {
                        amf.getApplication().record("onReply " + m.getTopic());
                        done.countDown();
                    }

                    public void onException(MessagingException e) {
                        amf.getApplication().record("onException " + topic + ": " + e.getMessage());
                        done.countDown();
                    }
                });
                if (!done.await((long) (waitSeconds * 1000), TimeUnit.MILLISECONDS))
                    amf.getApplication().record("no reply " + topic + " within " + waitSeconds + " s");
            }
        } catch (MessagingException e) {
            amf.getApplication().record("request " + topic + " failed: " + e.getMessage());
        } finally {
            amf.releaseThreadContext();
        }
        return message;
    }

    /** Shuts the channels down. */
    public void shutdown() {
        for (Channel c : amf.channels.values()) c.shutdown();
    }

    public static void main(String[] args) throws Exception {
        ApplicationServer server = new ApplicationServer();
        server.start(new File(args[0]));
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("request"))
                server.request(args[i + 1], args[i + 2], new File(args[i + 3]), args[i].equals("requestAsync"), 30);
            else if (args[i].equals("wait")) Thread.sleep((long) (Double.parseDouble(args[i + 1]) * 1000));
            else continue;
            i += args[i].startsWith("request") ? 3 : 1;
        }
        server.shutdown();
        System.out.flush();
        System.exit(0);
    }
}
