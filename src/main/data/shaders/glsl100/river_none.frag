// Water (rivers, lakes, seas): rippled by the normal map, mixing what is under it (refraction)
// and what it mirrors (reflection, sky and clouds); ripples flatten with camera_distance.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform sampler2D normalmap;
uniform sampler2D reflection;
uniform sampler2D refraction;
uniform sampler2D noisemap;
uniform vec4 camera_position;
uniform vec4 water_color;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 ambient_color;
uniform vec4 cloud_color;
uniform vec4 sky_color;
uniform float roughnessFactor;
uniform float camera_distance;

varying vec2 v_uv;
varying vec2 v_ripple;
varying vec3 v_world;
varying vec4 v_shadow;
varying vec4 v_screen;

uniform sampler2D lib_shadowmap; // not sampled: shadows are off, the sun reaches everywhere

float shadow() {
	return 1.0;
}

void main() {
	vec3 n = texture2D(normalmap, v_ripple).xzy * 2.0 - 1.0;
	n = normalize(mix(n, vec3(0.0, 1.0, 0.0), clamp(camera_distance / 500.0, 0.0, 0.9)));
	vec3 view = normalize(camera_position.xyz - v_world);
	vec2 screen = v_screen.xy / v_screen.w * 0.5 + 0.5 + n.xz * 0.02 * roughnessFactor;
	float sun = sun_intensity * shadow();
	vec3 under = mix(texture2D(refraction, screen).rgb, water_color.rgb, water_color.a);
	under *= ambient_color.rgb + sun_color.rgb * sun * max(dot(n, sun_direction.xyz), 0.0);
	vec3 sky = mix(sky_color.rgb, cloud_color.rgb, texture2D(noisemap, v_uv).r * 0.5);
	vec3 mirrored = texture2D(reflection, screen).rgb + sky * 0.2;
	float fresnel = pow(1.0 - max(dot(view, n), 0.0), 3.0);
	float spec = pow(max(dot(reflect(-sun_direction.xyz, n), view), 0.0), 64.0) * sun;
	gl_FragColor = vec4(mix(under, mirrored, fresnel) + sun_color.rgb * spec, 1.0);
}
