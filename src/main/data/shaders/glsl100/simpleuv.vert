attribute vec3 position;
attribute vec2 uv;

uniform mat4 mvp_matrix;
uniform mat4 uv_matrix;

varying vec2 v_uv;

void main() {
	v_uv = (uv_matrix * vec4(uv, 0.0, 1.0)).xy;
	gl_Position = mvp_matrix * vec4(position, 1.0);
}
