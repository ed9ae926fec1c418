// Side walls: rock layer 1 above the bed rock, 2 just below it, 3 deeper; the noise map
// roughens the borders.
precision mediump float;

uniform sampler2D rocklayer1;
uniform sampler2D rocklayer2;
uniform sampler2D rocklayer3;
uniform sampler2D noise;
uniform vec4 normal;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;

varying vec2 v_uv;
varying float v_depth;

void main() {
	float d = v_depth + texture2D(noise, v_uv * 0.25).r * 2.0 - 1.0;
	vec3 rock = d < 0.0 ? texture2D(rocklayer1, v_uv).rgb : (d < 5.0 ? texture2D(rocklayer2, v_uv).rgb : texture2D(rocklayer3, v_uv).rgb);
	float sun = max(dot(normal.xyz, sun_direction.xyz), 0.0) * sun_intensity;
	gl_FragColor = vec4(rock * (sun_color.rgb * sun + sky_color.rgb * sky_intensity), 1.0);
}
