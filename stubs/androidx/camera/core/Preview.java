// Stand-in for androidx.camera (CameraX), which no registry serves: the members LerCodigoDeBarras calls.
// The preview shows nothing: the stand-in camera has no live picture.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
