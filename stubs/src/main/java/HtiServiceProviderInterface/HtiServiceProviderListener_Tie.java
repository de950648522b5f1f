/* Stand-in for the Spirent HTI interface (not served by any registry): the listener servant base the connector extends. */
package HtiServiceProviderInterface;

/** A listener servant: a subclass implements notifyListener and isAlive. */
public abstract class HtiServiceProviderListener_Tie extends _HtiServiceProviderListenerImplBase {
}
