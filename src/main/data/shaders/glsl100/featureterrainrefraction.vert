// Terrain features under water (position, normal, uv) in world space.
attribute vec3 position;
attribute vec3 normal;
attribute vec2 uv;

uniform mat4 mvp_matrix;
uniform mat4 lib_light_projection_matrix;

varying vec2 v_uv;
varying vec3 v_normal;
varying vec3 v_world;
varying vec4 v_shadow;

void main() {
	vec4 p = vec4(position, 1.0);
	v_uv = uv;
	v_normal = normal;
	v_world = position;
	v_shadow = lib_light_projection_matrix * p;
	gl_Position = mvp_matrix * p;
}
