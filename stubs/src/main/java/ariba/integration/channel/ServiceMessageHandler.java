/* Stand-in for the procurement application's integration API (not served by any registry): handler of service messages. */
package ariba.integration.channel;

public abstract class ServiceMessageHandler extends MessageHandler {
}
