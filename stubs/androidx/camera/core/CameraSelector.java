// Stand-in for androidx.camera (CameraX), which no registry serves: the members LerCodigoDeBarras calls.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
