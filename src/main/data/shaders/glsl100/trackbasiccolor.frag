// Tracks and power lines on the map: one colour, a little lighter higher up.
precision mediump float;

uniform vec4 track_color;

varying float v_height;

void main() {
	float a = track_color.a;
	gl_FragColor = vec4(track_color.rgb * (0.85 + 0.15 * clamp(v_height / 20.0, 0.0, 1.0)) * a, a);
}
