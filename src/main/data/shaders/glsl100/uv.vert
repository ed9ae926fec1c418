attribute vec3 position;
attribute vec2 uv;

uniform mat4 mvp_matrix;

varying vec2 v_uv;

void main() {
	v_uv = uv;
	gl_Position = mvp_matrix * vec4(position, 1.0);
}
