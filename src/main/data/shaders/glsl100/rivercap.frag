// River ends: color, mottled by the noise map.
precision mediump float;

uniform sampler2D noisemap;
uniform vec4 color;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;

varying vec2 v_uv;
varying vec2 v_noise;

void main() {
	vec3 c = color.rgb * (sky_color.rgb * sky_intensity + sun_color.rgb * sun_intensity * max(sun_direction.y, 0.0)) * (0.9 + 0.2 * texture2D(noisemap, v_noise).r);
	gl_FragColor = vec4(c * color.a, color.a);
}
