/*
 * An empty class; its instances differ from one another only by identity.
 */
package util;

public class Handle {
}
