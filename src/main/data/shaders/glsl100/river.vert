// Water surfaces (position, uv) in world space; dec moves the ripples.
attribute vec3 position;
attribute vec2 uv;

uniform mat4 mvp_matrix;
uniform mat4 lib_light_projection_matrix;
uniform float dec;

varying vec2 v_uv;
varying vec2 v_ripple;
varying vec3 v_world;
varying vec4 v_shadow;
varying vec4 v_screen;

void main() {
	vec4 p = vec4(position, 1.0);
	v_uv = uv;
	v_ripple = position.xz / 16.0 + vec2(dec, dec * 0.7);
	v_world = position;
	v_shadow = lib_light_projection_matrix * p;
	v_screen = mvp_matrix * p;
	gl_Position = v_screen;
}
