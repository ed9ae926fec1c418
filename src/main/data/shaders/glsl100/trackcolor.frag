precision mediump float;

uniform sampler2D aomap;
uniform vec4 track_color;

varying vec2 v_uv2;

void main() {
	float a = track_color.a;
	gl_FragColor = vec4(track_color.rgb * texture2D(aomap, v_uv2).r * a, a);
}
