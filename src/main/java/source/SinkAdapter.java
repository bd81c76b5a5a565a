/*
 * An empty class; its instances hold no data and no behaviour.
 */
package source;

public class SinkAdapter {
}
