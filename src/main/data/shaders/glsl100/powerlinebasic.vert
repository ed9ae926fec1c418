attribute vec3 position;

uniform mat4 mvp_matrix;
uniform mat4 m_matrix;
uniform float scale;
uniform vec4 tr1;
uniform vec4 tr2;

varying float v_height;

// Power line wire: the mesh runs along z from 0 to 21, stretched by scale; its ends move by
// tr1 (start) and tr2 (end) to meet the towers' arms.
vec4 wire(vec3 p) {
	return vec4(p.x, p.y, p.z * scale, 1.0) + vec4(mix(tr1.xyz, tr2.xyz, p.z / 21.0), 0.0);
}

void main() {
	vec4 p = wire(position);
	v_height = (m_matrix * p).y;
	gl_Position = mvp_matrix * p;
}
