precision mediump float;

uniform sampler2D aomap;
uniform vec4 color;

varying vec2 v_uv2;

void main() {
	float a = color.a;
	gl_FragColor = vec4(color.rgb * texture2D(aomap, v_uv2).r * a, a);
}
