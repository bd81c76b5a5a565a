package app.task;

/** Takes the camera's requests for surfaces. */
public interface SurfaceRequestHandler {
    /**
     * Gets the request itself, so it may answer through provideSurface or cancel.
     */
    void handle(FrameSurfaceRequest request);
}
