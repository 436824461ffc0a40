/*
 * Renders an Overlay into an OpenGL texture and blends it over other frames. The constructor ties
 * a SurfaceTexture to the drawer's texture id and wraps it in a Surface sized to the video frame.
 * drawOverlay paints the overlay through that Surface's canvas, latches the image into the texture
 * and copies the transform matrix into the drawer, and drawFrame then blends that texture over
 * what is already drawn. frameLock stops the texture update and the draw from overlapping.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.otaliastudios.cameraview.internal.GlTextureDrawer;
import app.camera.TextureBinder;
import com.otaliastudios.cameraview.size.Size;
import camera.CameraLogger;

public class OverlayRenderer {


	private static final CameraLogger logger = CameraLogger.create(OverlayRenderer.class.getSimpleName());

	private SurfaceTexture surfaceTexture;
	private Surface surface;
	GlTextureDrawer eglCore;
	private TextureBinder glProgram;

	private Overlay overlay;

	private final Object frameLock = new Object();

	public OverlayRenderer(Overlay overlay, Size videoFrameSize) {
		this.overlay = overlay;
		eglCore = new GlTextureDrawer();
		surfaceTexture = new SurfaceTexture(eglCore.getTexture().getId());
		surfaceTexture.setDefaultBufferSize(videoFrameSize.getWidth(), videoFrameSize.getHeight());
		surface = new Surface(surfaceTexture);
		glProgram = new TextureBinder(eglCore.getTexture().getId());
	}


	public void drawOverlay(Overlay.OverlayMode mode) {
		try {
			Canvas canvas = surface.lockCanvas(null);
			// Clears to transparent first, so that pixels from the previous overlay do not remain
			// where the new overlay draws nothing.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			overlay.draw(mode, canvas);
			surface.unlockCanvasAndPost(canvas);
		} catch (Surface.OutOfResourcesException e) {
			logger.warning("Got Surface.OutOfResourcesException while drawing video overlays", e);
		}

		synchronized (frameLock) {
			glProgram.bind();
			surfaceTexture.updateTexImage();
		}
		// Read after updateTexImage, so the matrix matches the image that was just latched.
		surfaceTexture.getTransformMatrix(eglCore.getTextureTransform());
	}

	public float[] getTransformMatrix() {
		return eglCore.getTextureTransform();
	}

	/**
	 * Each resource is nulled after it is released, so a repeated call skips the resources that
	 * are already freed.
	 */
	public void release() {
		if (glProgram != null) {
			glProgram.unbind();
			glProgram = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		if (eglCore != null) {
			eglCore.release();
			eglCore = null;
		}
	}

	public void drawFrame(long timestampUs) {
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		// Alpha blending, so transparent overlay pixels keep the frame below visible
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		synchronized (frameLock) {
			eglCore.draw(timestampUs);
		}
	}
}
