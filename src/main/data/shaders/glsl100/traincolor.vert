// Trains drawn in one colour (position, normal, uv, uv2).
attribute vec3 position;
attribute vec3 normal;
attribute vec2 uv;
attribute vec2 uv2;

uniform mat4 mvp_matrix;

varying vec2 v_uv2;

void main() {
	v_uv2 = uv2;
	gl_Position = mvp_matrix * vec4(position, 1.0);
}
