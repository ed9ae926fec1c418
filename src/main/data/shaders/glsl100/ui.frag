// modifier 0: image tinted by font_color; 1: text, font_color shaped by the page's alpha;
// 2: gray scale. Output is premultiplied (blending is ONE, ONE_MINUS_SRC_ALPHA).
precision mediump float;

uniform sampler2D sampler;
uniform float opacity;
uniform vec4 font_color;
uniform int modifier;

varying vec2 v_uv;

void main() {
	vec4 c = texture2D(sampler, v_uv);
	if (modifier == 1) {
		c.rgb = font_color.rgb;
	} else if (modifier == 2) {
		c.rgb = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)));
	} else {
		c.rgb *= font_color.rgb;
	}
	float a = c.a * opacity;
	gl_FragColor = vec4(c.rgb * a, a);
}
