// overheaduvnormal.vert for the shadow map (vp_matrix is the sun's); size 21 is assumed, as the
// Java side sets no size here.
attribute vec3 position;

uniform mat4 vp_matrix;
uniform mat4 bone_matrices[5];
uniform float bonesNb;

void main() {
	mat4 bone = bone_matrices[int(clamp(floor(position.z * bonesNb / 21.0), 0.0, bonesNb - 1.0))];
	gl_Position = vp_matrix * bone * vec4(position, 1.0);
}
