// Stand-in for androidx.camera (CameraX), which no registry serves: the members LerCodigoDeBarras calls.
package androidx.camera.core;

import java.nio.ByteBuffer;

/** One camera frame in YUV_420_888 layout: plane 0 is Y, planes 1 and 2 are U and V. */
public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    /** The picture the frame was taken from (null once closed). */
    Object getImage();

    PlaneProxy[] getPlanes();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
