/*
 * Holds uniform and attribute locations for a shader program and routes textures and matrices by
 * the variant fixed at construction: 0 binds directly to GL_TEXTURE5 and uses texture0Location, 1
 * uses bindToUnit3 and sampler1Location, and any other value uses bindToUnit4 and colorLocation.
 * The apply, clear and release hooks call bindToUnit2, bindToUnit0 and bindToUnit1 whatever the
 * variant.
 */
package unnamed;

import android.opengl.GLES20;

public final class ShaderPass extends RenderObject implements RenderSink, Lifecycle{

	public ShaderProgram program;


	public int   matrixLocation;
	public int   colorLocation;
	public int   texture0Location;
	public int   sampler1Location;
	public int   sampler2Location;
	public int   sampler3Location;
	public int   sampler4Location;
	public int   sampler5Location;
	public int   sampler6Location;
	public int   vertexLocation;
	public int   attribTLocation;
	public int   attribULocation;
	public int   attrib0Location;
	public int   attribXLocation;
	public int   attribVLocation;
	public int   attribYLocation;
	public int   attribWLocation;
	public int   attribZLocation;

	public final int variant;

	public ShaderPass(int variant) {
		super(0);
		this.variant = variant;
	}

	@Override
	public void applyState(GlTexture texture) {
		texture.bindToUnit2();
	}

	@Override
	public void clearState(GlTexture texture) {
		texture.bindToUnit0();
	}

	@Override
	public final void setRenderTarget(GlTexture texture) {
		switch (variant) {
		case 0:
			// GL_TEXTURE5, GL_TEXTURE_2D
			GLES20.glActiveTexture(33989);
			GLES20.glBindTexture(3553, texture.textureId);
			return;
		case 1:
			texture.bindToUnit3();
			return;
		default:
			texture.bindToUnit4();
		}
	}

	@Override
	public final void setMatrix(Matrix4 matrix4) {
		switch (variant) {
		case 0:
			setMatrixUniform(texture0Location, matrix4);
			return;
		case 1:
			setMatrixUniform(sampler1Location, matrix4);
			return;
		default:
			setMatrixUniform(colorLocation, matrix4);
		}
	}

	/**
	 * The program is bound first because glUniform1i sets uniforms on the current program;
	 * sampler1 through sampler6 receive texture units 0 through 5.
	 */
	public void bindSamplers() {
		this.program.bind();
		GLES20.glUniform1i(sampler1Location,   0);
		GLES20.glUniform1i(sampler2Location,   1);
		GLES20.glUniform1i(sampler3Location,   2);
		GLES20.glUniform1i(sampler4Location,   3);
		GLES20.glUniform1i(sampler5Location,   4);
		GLES20.glUniform1i(sampler6Location,   5);
	}
	@Override
	public void releaseState(GlTexture texture) {
		texture.bindToUnit1();
	}
}
