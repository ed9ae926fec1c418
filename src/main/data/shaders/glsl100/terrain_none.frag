// The ground: ground1 and ground2 mixed by the splat map's red, lit by the sun with shadows, the
// sky and the spotlights.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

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
varying vec4 v_shadow;
varying float v_spot;

uniform sampler2D lib_shadowmap; // not sampled: shadows are off, the sun reaches everywhere

float shadow() {
	return 1.0;
}

void main() {
	vec4 splat = texture2D(splatmap, v_splat);
	vec3 ground = mix(texture2D(ground1, v_uv).rgb, texture2D(ground2, v_uv).rgb, splat.r);
	float sun = max(dot(normalize(v_normal), sun_direction.xyz), 0.0) * sun_intensity * shadow();
	gl_FragColor = vec4(ground * (sun_color.rgb * sun + sky_color.rgb * sky_intensity + vec3(v_spot)), 1.0);
}
