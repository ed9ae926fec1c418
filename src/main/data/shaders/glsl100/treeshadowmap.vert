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

void main() {
	vec4 world = m_matrix * vec4(center.xyz, 1.0);
	vec3 sway = vec3(0.05, 0.0, 0.05) * center.y * sin(dec * 6.2832 + world.x + world.z);
	vec4 eye = v_matrix * vec4(world.xyz + sway, 1.0) + vec4(position.xy, 0.0, 0.0);
	v_uv = uv;
	gl_Position = p_matrix * eye;
}
