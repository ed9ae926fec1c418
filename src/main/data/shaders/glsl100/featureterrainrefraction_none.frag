// Terrain features seen through the water.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform sampler2D sampler;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;

varying vec2 v_uv;
varying vec3 v_normal;
varying vec3 v_world;
varying vec4 v_shadow;

uniform sampler2D lib_shadowmap; // not sampled: shadows are off, the sun reaches everywhere

float shadow() {
	return 1.0;
}

void main() {
	float sun = max(dot(normalize(v_normal), sun_direction.xyz), 0.0) * sun_intensity * shadow();
	vec3 c = texture2D(sampler, v_uv).rgb * (sun_color.rgb * sun + sky_color.rgb * sky_intensity);
	// deeper is darker and bluer
	gl_FragColor = vec4(mix(c, vec3(0.05, 0.15, 0.2), clamp(-v_world.y / 10.0, 0.0, 0.8)), 1.0);
}
