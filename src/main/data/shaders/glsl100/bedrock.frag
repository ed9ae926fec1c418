// Bed rock: brown, with a darker contour line every 2 units of height, linesize thick.
precision mediump float;

uniform float linesize;

varying float v_height;
varying vec3 v_normal;

void main() {
	vec3 rock = vec3(0.45, 0.36, 0.28) * (0.6 + 0.4 * max(normalize(v_normal).y, 0.0));
	float line = step(fract(v_height / 2.0) * 2.0, linesize);
	gl_FragColor = vec4(mix(rock, rock * 0.5, line), 1.0);
}
