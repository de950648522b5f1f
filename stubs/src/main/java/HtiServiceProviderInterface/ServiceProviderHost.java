/* Stand-in for the Spirent HTI service provider (a server not in the repo), started in process by the host (HostServices). */
package HtiServiceProviderInterface;

import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import stubhost.Host;

/**
 * The service provider: a factory servant bound as COSNamingProductName / COSNamingSiteName / COSNamingObjectName
 * in a transient naming service, whose root reference is written to the IORFileName file. It records the
 * listeners that register and the receiveTrouble requests; after a listener registers, it notifies it of each
 * line of the file the host property HostHtiNotifications names ("tag=value;tag=value").
 */
public class ServiceProviderHost implements Runnable {
    public static final List<HtiTagValue[]> troubles = new ArrayList<>();
    public static final List<String> listeners = new ArrayList<>();

    public void run() {
        try {
            Host host = Host.get();
            ORB orb = ORB.init(new String[0], null);
            org.omg.CORBA.Object root = new com.sun.corba.ee.impl.naming.cosnaming.TransientNameService(
                    (com.sun.corba.ee.spi.orb.ORB) orb).initialNamingContext();
            NamingContext nc = NamingContextHelper.narrow(root);
            NamingContext product = nc.bind_new_context(name(host.getProperty("COSNamingProductName")));
            NamingContext site = product.bind_new_context(name(host.getProperty("COSNamingSiteName")));
            Factory factory = new Factory();
            orb.connect(factory);
            site.rebind(name(host.getProperty("COSNamingObjectName")), factory);
            try (Writer w = new FileWriter(host.getProperty("IORFileName"))) {
                w.write(orb.object_to_string(root) + "\n");
            }
        } catch (Exception e) {
            throw new IllegalStateException("HTI service provider not started: " + e, e);
        }
    }

    private static NameComponent[] name(String id) { return new NameComponent[] {new NameComponent(id, "")}; }

    /** The notifications of the HostHtiNotifications file. */
    static List<HtiTagValue[]> notifications() throws Exception {
        List<HtiTagValue[]> l = new ArrayList<>();
        String file = Host.get().getProperty("HostHtiNotifications");
        if (file == null) return l;
        for (String line : Files.readAllLines(Host.get().resolve(file).toPath())) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            List<HtiTagValue> tv = new ArrayList<>();
            for (String pair : line.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) tv.add(new HtiTagValue(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()));
            }
            l.add(tv.toArray(new HtiTagValue[0]));
        }
        return l;
    }

    private static class Factory extends _HtiServiceProviderFactoryImplBase {
        public void registerSpListener(final HtiServiceProviderListener listener, String name) throws EventError {
            if (listener == null || name == null || name.isEmpty()) throw new EventError(1, "A listener and its name are needed");
            listeners.add(name);
            Host.get().log("HTI service provider: listener " + name + " registered");
            new Thread(() -> {
                try {
                    for (HtiTagValue[] tv : notifications()) listener.notifyListener(tv);
                } catch (Exception e) {
                    Host.get().log("HTI service provider: notification failed: " + e);
                }
            }).start();
        }

        public void unRegisterSpListener(HtiServiceProviderListener listener, String name) throws EventError {
            if (!listeners.remove(name)) throw new EventError(2, "No listener " + name);
        }

        public void receiveTrouble(HtiTagValue[] tagsAndValues) throws EventError {
            if (tagsAndValues == null || tagsAndValues.length == 0) throw new EventError(3, "A trouble request needs tags and values");
            troubles.add(tagsAndValues);
            StringBuilder sb = new StringBuilder("HTI service provider: receiveTrouble");
            for (HtiTagValue tv : tagsAndValues) sb.append(' ').append(tv.tag).append('=').append(tv.value);
            Host.get().log(sb.toString());
        }

        public boolean isAlive() { return true; }
    }
}
