// Stand-in for the game's missing GL renderer: a plain GLSurfaceView.Renderer that clears the frame and draws nothing of the game; a requested screenshot reads the frame back and saves it with GameView.saveScreenshot.
package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import software.torrozo.orborous.views.GameView;

/**
 * Clears every frame to opaque black and draws nothing else; when its GameView has
 * screenshotRequested set, the next frame is read back as RGBA and saved through
 * GameView.saveScreenshot.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public final GLSurfaceView view;
    public int width;
    public int height;

    public GameRenderer(GLSurfaceView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (view instanceof GameView && ((GameView) view).screenshotRequested) {
            GameView gameView = (GameView) view;
            gameView.screenshotRequested = false;
            int w = Math.max(1, width > 0 ? width : view.getWidth());
            int h = Math.max(1, height > 0 ? height : view.getHeight());
            ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            frame.copyPixelsFromBuffer(pixels);
            GameView.saveScreenshot(gameView, frame, view.getContext());
        }
    }
}
