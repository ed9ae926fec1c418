// River ends (position, uv), the noise drifting with dec.
attribute vec3 position;
attribute vec2 uv;

uniform mat4 mvp_matrix;
uniform float dec;

varying vec2 v_uv;
varying vec2 v_noise;

void main() {
	v_uv = uv;
	v_noise = uv + vec2(0.0, dec);
	gl_Position = mvp_matrix * vec4(position, 1.0);
}
