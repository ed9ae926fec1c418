// A side wall of the map: x runs along the wall (offset by position), elevation goes from the
// ground down to -20, bedrock is the bed rock's height there.
attribute float x;
attribute float elevation;
attribute float bedrock;

uniform mat4 mvp;
uniform float position;

varying vec2 v_uv;
varying float v_depth;

void main() {
	v_uv = vec2(position + x, elevation) / 8.0;
	v_depth = bedrock - elevation;
	gl_Position = mvp * vec4(position + x, elevation, 0.0, 1.0);
}
