// Trunks and pines (position, normal, uv), swaying with the wind phase dec.
attribute vec3 position;
attribute vec3 normal;
attribute vec2 uv;

uniform mat4 mvp_matrix;
uniform mat4 m_matrix;
uniform float dec;
uniform mat4 lib_light_projection_matrix;

varying vec2 v_uv;
varying vec3 v_normal;
varying vec4 v_shadow;
varying float v_spot;

void main() {
	vec4 world = m_matrix * vec4(position, 1.0);
	vec4 p = vec4(position + vec3(0.02, 0.0, 0.02) * position.y * sin(dec * 6.2832 + world.x + world.z), 1.0);
	v_uv = uv;
	v_normal = (m_matrix * vec4(normal, 0.0)).xyz;
	v_shadow = lib_light_projection_matrix * p;
	v_spot = 0.0;
	gl_Position = mvp_matrix * p;
}
