// Track builder strip: position and uv; v_along is the distance along the strip in quads.
attribute vec3 position;
attribute vec2 uv;

uniform mat4 vp_matrix;
uniform mat4 bone_matrices[22];

// Track meshes run along z, bone i sitting at z = i: a vertex blends the two bones around it.
vec4 skin(vec4 p) {
	float s = max(ceil(p.z) - 1.0, 0.0);
	int i = int(s);
	return mix(bone_matrices[i] * p, bone_matrices[i + 1] * p, p.z - s);
}

varying vec2 v_uv;
varying float v_along;

void main() {
	v_uv = uv;
	v_along = position.z;
	gl_Position = vp_matrix * skin(vec4(position, 1.0));
}
