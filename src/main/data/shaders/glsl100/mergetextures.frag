// An atlas page from two images: colour from unit 0, alpha from the red channel of unit 1.
precision mediump float;

uniform sampler2D sampler;
uniform sampler2D samplera;

varying vec2 v_uv;

void main() {
	gl_FragColor = vec4(texture2D(sampler, v_uv).rgb, texture2D(samplera, v_uv).r);
}
