// Terrain blocks: grid is the vertex's place in its block, elevation and normal come from the
// block's own buffer; position.xy is the block's start (x, z).
attribute vec2 grid;
attribute float elevation;
attribute vec3 normal;

uniform mat4 mvp;
uniform vec4 position;
uniform float width;
uniform float height;
uniform mat4 lib_light_projection_matrix;

uniform vec3 spotlight_positions[10];
uniform vec3 spotlight_directions[10];
uniform float spotlight_intensities[10];

varying vec2 v_uv;
varying vec2 v_splat;
varying vec3 v_normal;
varying vec4 v_shadow;
varying float v_spot;

// light of the spotlights (train headlights) at a world position
float spot(vec3 p) {
	float s = 0.0;
	for (int i = 0; i < 10; i++) {
		vec3 l = p - spotlight_positions[i];
		float d = length(l) + 0.001;
		s += spotlight_intensities[i] * smoothstep(0.85, 0.95, dot(l / d, spotlight_directions[i])) / (1.0 + 0.02 * d * d);
	}
	return s;
}

void main() {
	vec4 world = vec4(position.x + grid.x, elevation, position.y + grid.y, 1.0);
	v_uv = world.xz / 8.0;
	v_splat = world.xz / vec2(width, height) + 0.5;
	v_normal = normal;
	v_shadow = lib_light_projection_matrix * world;
	v_spot = spot(world.xyz);
	gl_Position = mvp * world;
}
