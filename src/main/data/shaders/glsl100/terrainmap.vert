// Terrain blocks: grid is the vertex's place in its block, elevation and normal come from the
// block's own buffer; position.xy is the block's start (x, z).
attribute vec2 grid;
attribute float elevation;
attribute vec3 normal;

uniform mat4 mvp;
uniform vec4 position;
uniform float width;
uniform float height;

varying vec2 v_uv;
varying vec2 v_splat;
varying vec3 v_normal;

void main() {
	vec4 world = vec4(position.x + grid.x, elevation, position.y + grid.y, 1.0);
	v_uv = world.xz / 8.0;
	v_splat = world.xz / vec2(width, height) + 0.5;
	v_normal = normal;
	gl_Position = mvp * world;
}
