// featureterrain_*.frag where the mask (uv2) decides between feature and ground.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform sampler2D groundfeature;
uniform sampler2D groundmask;
uniform sampler2D ground1;
uniform sampler2D ground2;
uniform sampler2D splatmap;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;

varying vec2 v_uv;
varying vec2 v_uv2;
varying vec2 v_ground;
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
	vec3 ground = mix(texture2D(ground1, v_ground).rgb, texture2D(ground2, v_ground).rgb, splat.r);
	vec4 feature = texture2D(groundfeature, v_uv);
	vec3 albedo = mix(ground, feature.rgb, texture2D(groundmask, v_uv2).r);
	float sun = max(dot(normalize(v_normal), sun_direction.xyz), 0.0) * sun_intensity * shadow();
	gl_FragColor = vec4(albedo * (sun_color.rgb * sun + sky_color.rgb * sky_intensity + vec3(v_spot)), 1.0);
}
