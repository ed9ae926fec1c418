precision mediump float;

uniform sampler2D sampler;
uniform vec4 color;

varying vec2 v_uv;

void main() {
	vec4 c = texture2D(sampler, v_uv) * color;
	gl_FragColor = vec4(c.rgb * c.a, c.a);
}
