/*
 * An empty class with one shared instance, DEFAULT, created when the class loads.
 */
package source;

public class LoadConfig {
    public static final LoadConfig DEFAULT = new LoadConfig();
}
