precision mediump float;

uniform sampler2D sampler;

varying vec2 v_uv;

void main() {
	vec4 c = texture2D(sampler, v_uv);
	gl_FragColor = vec4(c.rgb * c.a, c.a);
}
