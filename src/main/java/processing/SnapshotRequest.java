/*
 * An empty class whose objects carry no state, only their identity.
 */
package processing;

public class SnapshotRequest {
}
