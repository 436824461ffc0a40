/*
 * Contract for drawers of canvas content that state which capture modes they support.
 */
package app.render;

import android.graphics.Canvas;

public interface Overlay {

	void draw(OverlayMode mode, Canvas canvas);

	boolean supportsMode(OverlayMode mode);

	enum OverlayMode {
		PREVIEW,
		PICTURE_SNAPSHOT,
		VIDEO_SNAPSHOT
	}
}
