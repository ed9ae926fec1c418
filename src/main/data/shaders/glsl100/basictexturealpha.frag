precision mediump float;

uniform sampler2D sampler;
uniform float alpha;

varying vec2 v_uv;

void main() {
	vec4 c = texture2D(sampler, v_uv);
	float a = c.a * alpha;
	gl_FragColor = vec4(c.rgb * a, a);
}
