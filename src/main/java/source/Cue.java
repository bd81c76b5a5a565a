/*
 * An empty class with no state and no behaviour of its own.
 */
package source;

public class Cue {
}
