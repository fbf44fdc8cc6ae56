// Stand-in for androidx.camera (CameraX), which no registry serves: the members LerCodigoDeBarras calls.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();
}
