// Objects seen in the water (vp_matrix is the mirrored camera).
attribute vec3 position;

uniform mat4 vp_matrix;
uniform mat4 m_matrix;

varying float v_height;

void main() {
	vec4 world = m_matrix * vec4(position, 1.0);
	v_height = world.y;
	gl_Position = vp_matrix * world;
}
