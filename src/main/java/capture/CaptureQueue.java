/*
 * Holds one mutable, unsynchronized list of CaptureJob objects, starting empty.
 */
package capture;

import java.util.ArrayList;
import java.util.List;

public class CaptureQueue {
    public final List<CaptureJob> incompleteJobs = new ArrayList<>();
}
