precision mediump float;

uniform vec4 water_color;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;

void main() {
	gl_FragColor = vec4(water_color.rgb * (sky_color.rgb * sky_intensity + sun_color.rgb * sun_intensity * max(sun_direction.y, 0.0)), 1.0);
}
