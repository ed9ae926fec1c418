// Terrain features (position, normal, uv, uv2) in world space.
attribute vec3 position;
attribute vec3 normal;
attribute vec2 uv;
attribute vec2 uv2;

uniform mat4 mvp_matrix;
uniform float width;
uniform float height;
uniform mat4 lib_light_projection_matrix;
uniform vec3 spotlight_positions[20];
uniform vec3 spotlight_directions[20];
uniform float spotlight_intensities[20];

varying vec2 v_uv;
varying vec2 v_uv2;
varying vec2 v_ground;
varying vec2 v_splat;
varying vec3 v_normal;
varying vec4 v_shadow;
varying float v_spot;

// light of the spotlights (train headlights) at a world position
float spot(vec3 p) {
	float s = 0.0;
	for (int i = 0; i < 20; i++) {
		vec3 l = p - spotlight_positions[i];
		float d = length(l) + 0.001;
		s += spotlight_intensities[i] * smoothstep(0.85, 0.95, dot(l / d, spotlight_directions[i])) / (1.0 + 0.02 * d * d);
	}
	return s;
}

void main() {
	vec4 p = vec4(position, 1.0);
	v_uv = uv;
	v_uv2 = uv2;
	v_ground = position.xz / 8.0;
	v_splat = position.xz / vec2(width, height) + 0.5;
	v_normal = normal;
	v_shadow = lib_light_projection_matrix * p;
	v_spot = spot(position);
	gl_Position = mvp_matrix * p;
}
