/*
 * An empty class with no fields or methods; its objects serve only as references.
 */
package sample;

public class Loader {
}
