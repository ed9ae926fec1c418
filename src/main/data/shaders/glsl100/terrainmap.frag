// The ground on the map: as terrain_*.frag without shadows and spotlights.
precision mediump float;

uniform sampler2D ground1;
uniform sampler2D ground2;
uniform sampler2D splatmap;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;

varying vec2 v_uv;
varying vec2 v_splat;
varying vec3 v_normal;

void main() {
	vec4 splat = texture2D(splatmap, v_splat);
	vec3 ground = mix(texture2D(ground1, v_uv).rgb, texture2D(ground2, v_uv).rgb, splat.r);
	float sun = max(dot(normalize(v_normal), sun_direction.xyz), 0.0) * sun_intensity;
	gl_FragColor = vec4(ground * (sun_color.rgb * sun + sky_color.rgb * sky_intensity), 1.0);
}
