package futures;

import java.util.concurrent.CompletableFuture;

/** A future that its ResultCompleter completes. */
public class CompletableResult extends CompletableFuture<Object> {
}
