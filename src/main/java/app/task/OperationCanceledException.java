/*
 * An unchecked exception with no message or fields of its own.
 */
package app.task;

public class OperationCanceledException extends RuntimeException {
}
