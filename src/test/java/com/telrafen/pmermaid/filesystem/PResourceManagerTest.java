/*
 * Reads one packed asset package back through the engine's own readers: a JSON text entry, a mesh,
 * an image reached through an alias, a font and a shader. Every lookup goes through the static
 * PResourceManager, so init has to run before any of them. The shader entry is read as one stream,
 * so its reads depend on one another's order.
 */
package com.telrafen.pmermaid.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.uiengine.core.Font;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The packed asset package, read back through the engine's own readers. */
@RunWith(RobolectricTestRunner.class)
public class PResourceManagerTest {

	@Test
	public void packageServesPrefixedTextRawMeshesAliasedImagesFontsAndShaders() {
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		// The activity is built only to get a files directory for init; the second argument is
		// passed as null.
		PResourceManager.init(activity.getFilesDir().getPath(), null);

		String config = PResourceManager.getResource("game/config.json").readString();
		assertTrue(config.trim().startsWith("{"));
		// The stored entry is exactly four bytes longer than the UTF-8 form of the text that
		// readString returned.
		assertEquals(PResourceManager.getResourceIndex("game/config.json").getLength(), 4 + config.getBytes(StandardCharsets.UTF_8).length);

		FileMesh quad = new FileMesh();
		quad.load("ui/quad.me");
		// A vertex size of 5 with four vertices and six indices: six indices are enough for the
		// two triangles of one quad.
		assertEquals(5, quad.getVertexSize());
		assertEquals(4, quad.getVerticesNb());
		assertEquals(6, quad.getIndicesNb());

		// an alias shares its target's bytes and decodes as that image
		assertEquals(PResourceManager.getResourceIndex("placeholders/slate.png").getPos(), PResourceManager.getResourceIndex("ui/bg1.jpg").getPos());
		byte[] image = PResourceManager.getByteBuffer("ui/bg1.jpg");
		Bitmap bg = BitmapFactory.decodeByteArray(image, 0, image.length);
		// The pixel is compared as one packed ARGB int from Bitmap.getPixel.
		assertEquals(0xff2b3a4a, bg.getPixel(0, 0));

		Font font = new Font();
		font.load(new ResourcePool(), "fonts/bold.h2.phone.120");
		assertTrue(font.getSize() > 0);
		assertNotNull(font.getGlyph('A'));

		// a shader: its source, then the attributes in declaration order with their locations
		PResource shader = PResourceManager.getResource("shaders/glsl100/ui.vert");
		// All reads advance the same PResource, so their order must match the stored layout. The
		// short after the source is the attribute count, 3 here, and each attribute is then a name
		// followed by a short location.
		assertTrue(shader.readString().contains("uniform mat4 mvp_matrices[10];"));
		assertEquals(3, shader.readShort());
		assertEquals("position", shader.readString());
		assertEquals(0, shader.readShort());
		assertEquals("uv", shader.readString());
		assertEquals(1, shader.readShort());
		assertEquals("index", shader.readString());
		assertEquals(2, shader.readShort());
	}
}
