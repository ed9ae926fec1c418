// Track being built: the outline texture in main_color, in invalid_color where the distance
// along the track (start + quads * factor) lies between min and max.
precision mediump float;

uniform sampler2D sampler;
uniform float start;
uniform float factor;
uniform vec4 main_color;
uniform vec4 invalid_color;
uniform float min;
uniform float max;

varying vec2 v_uv;
varying float v_along;

void main() {
	float d = start + v_along * factor;
	vec4 c = (d >= min && d <= max) ? invalid_color : main_color;
	float a = texture2D(sampler, v_uv).a * c.a;
	gl_FragColor = vec4(c.rgb * a, a);
}
