// Leaves: camera-facing cards. position is the card corner's offset, normal a point along the
// leaf normal and center (xyz) the card centre, both in model space.
attribute vec3 position;
attribute vec3 normal;
attribute vec2 uv;
attribute vec4 center;

uniform mat4 m_matrix;
uniform mat4 v_matrix;
uniform mat4 p_matrix;
uniform float dec;

varying vec2 v_uv;
varying vec3 v_normal;
varying vec3 v_world;

void main() {
	vec4 world = m_matrix * vec4(center.xyz, 1.0);
	vec3 sway = vec3(0.05, 0.0, 0.05) * center.y * sin(dec * 6.2832 + world.x + world.z);
	vec4 eye = v_matrix * vec4(world.xyz + sway, 1.0) + vec4(position.xy, 0.0, 0.0);
	v_uv = uv;
	v_normal = (m_matrix * vec4(normal - center.xyz, 0.0)).xyz;
	v_world = world.xyz;
	gl_Position = p_matrix * eye;
}
