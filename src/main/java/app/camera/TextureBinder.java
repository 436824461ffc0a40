/*
 * Binds and unbinds one texture name on the external-OES target of the current GL context.
 */
package app.camera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class TextureBinder {
    private final int textureId;

    public TextureBinder (int textureId)
    {
        this.textureId = textureId;
    }

    private void bindTexture (int texture)
    {
        GLES20.glBindTexture (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
    }

    public void bind () {
        bindTexture (textureId);
    }

    public void unbind () {
        // Texture name 0 clears the binding on that target.
        bindTexture (0);
    }
}
