precision mediump float;

uniform sampler2D sampler;

varying vec2 v_uv;
varying vec4 v_color;

void main() {
	vec4 c = texture2D(sampler, v_uv) * v_color;
	gl_FragColor = vec4(c.rgb * c.a, c.a);
}
