// Stand-in for androidx.camera (CameraX), which no registry serves: the members LerCodigoDeBarras calls.
// The camera "sees" the picture it is given: ProcessCameraProvider.setImage(Bitmap) from a test, or the
// image file named by the system property "camera.image". Each bind hands that picture, as one grey
// YUV_420_888 frame, to the bound ImageAnalysis.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static Bitmap image;
    private boolean torch;

    public static void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /**
     * Already done, unlike the CameraX future, which completes after CameraX has initialised;
     * addListener passes the listener straight to the executor.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }
            @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isDone() { return true; }
            @Override public ProcessCameraProvider get() { return INSTANCE; }
            @Override public ProcessCameraProvider get(long timeout, TimeUnit unit) { return INSTANCE; }
        };
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        Bitmap picture = image;
        String path = System.getProperty("camera.image");
        if (picture == null && path != null) {
            picture = BitmapFactory.decodeFile(path);
        }
        // Only one frame per bound ImageAnalysis, during this call, where CameraX streams frames
        // while the lifecycle is active.
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis && picture != null) {
                ((ImageAnalysis) useCase).deliver(frame(picture));
            }
        }
        // enableTorch only stores the flag; CameraX turns the flash on and returns a future.
        CameraControl control = on -> torch = on;
        return () -> control;
    }

    /** Y plane from the picture's luminance; U and V neutral (128), interleaved as a phone gives them. */
    private static ImageProxy frame(Bitmap picture) {
        int w = picture.getWidth() & ~1, h = picture.getHeight() & ~1;
        byte[] y = new byte[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = picture.getPixel(i, j);
                y[j * w + i] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
            }
        }
        byte[] chroma = new byte[w * h / 2 - 1];
        Arrays.fill(chroma, (byte) 128);
        ImageProxy.PlaneProxy[] planes = {
            () -> ByteBuffer.wrap(y), () -> ByteBuffer.wrap(chroma), () -> ByteBuffer.wrap(chroma)
        };
        return new ImageProxy() {
            private boolean closed;
            @Override public int getWidth() { return w; }
            @Override public int getHeight() { return h; }
            @Override public Object getImage() { return closed ? null : picture; }
            @Override public PlaneProxy[] getPlanes() { return planes; }
            @Override public void close() { closed = true; }
        };
    }
}
