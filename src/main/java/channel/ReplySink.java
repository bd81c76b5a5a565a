/*
 * An interface that takes one Serializable message to send.
 */
package channel;

import java.io.Serializable;

public interface ReplySink {
    void send(Serializable message);
}
