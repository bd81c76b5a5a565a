/*
 * An empty class with no members beyond those it inherits from Object.
 */
package track;

public class TrackSelection {
}
