attribute vec3 position;
attribute vec3 normal;
attribute vec2 uv;
attribute vec2 uv2;

uniform mat4 vp_matrix;
uniform mat4 bone_matrices[22];

// Track meshes run along z, bone i sitting at z = i: a vertex blends the two bones around it.
vec4 skin(vec4 p) {
	float s = max(ceil(p.z) - 1.0, 0.0);
	int i = int(s);
	return mix(bone_matrices[i] * p, bone_matrices[i + 1] * p, p.z - s);
}

varying vec2 v_uv2;

void main() {
	v_uv2 = uv2;
	gl_Position = vp_matrix * skin(vec4(position, 1.0));
}
