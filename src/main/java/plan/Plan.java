package plan;

/**
 * Has no fields; only its identity sets instances apart.
 */
public class Plan {
}
