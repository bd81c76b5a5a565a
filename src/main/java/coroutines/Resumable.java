package coroutines;

/** The continuation a suspended stream resumes. */
public interface Resumable {
}
