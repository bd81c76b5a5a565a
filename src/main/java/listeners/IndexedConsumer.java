package listeners;

import android.view.Surface;

import java.util.function.Consumer;

import processing.GlSurfaceProcessor;
import processing.OutputSurface;

/** Kind 1: told that an output closed, it takes the output out of the processor and its renderer. */
public final class IndexedConsumer implements Consumer<Object> {
    public final int kind;
    public final GlSurfaceProcessor processor;
    public final OutputSurface output;

    public IndexedConsumer(int kind, GlSurfaceProcessor processor, OutputSurface output) {
        this.kind = kind;
        this.processor = processor;
        this.output = output;
    }

    @Override
    public void accept(Object event) {
        // Kind and event are not read. Removing the entry first makes a second call find null and
        // do nothing.
        Surface surface = processor.outputSurfaces.remove(output);
        if (surface != null) {
            processor.renderer.unregisterOutputSurface(surface);
        }
    }
}
