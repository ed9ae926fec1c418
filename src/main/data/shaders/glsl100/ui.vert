// UI quads in batches of 10: each vertex carries the index of its quad, which picks the quad's
// matrix and its texture rectangle (u, v, width, height, in texture units).
attribute vec3 position;
attribute vec2 uv;
attribute float index;

uniform mat4 mvp_matrices[10];
uniform vec4 uv_configs[10];

varying vec2 v_uv;

void main() {
	int i = int(index);
	v_uv = uv_configs[i].xy + uv * uv_configs[i].zw;
	gl_Position = mvp_matrices[i] * vec4(position, 1.0);
}
