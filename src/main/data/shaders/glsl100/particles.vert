// Particles in batches of 40: index picks the particle's config (view-space centre xyz, size w)
// and colour.
attribute vec3 position;
attribute vec2 uv;
attribute float index;

uniform vec4 configs[40];
uniform vec4 colors[40];
uniform mat4 p_matrix;

varying vec2 v_uv;
varying vec4 v_color;

void main() {
	int i = int(index);
	v_uv = uv;
	v_color = colors[i];
	gl_Position = p_matrix * vec4(configs[i].xyz + position * configs[i].w, 1.0);
}
