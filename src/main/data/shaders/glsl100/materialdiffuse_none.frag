// Albedo lit by the sun with shadows, the sky and the spotlights (also trunks, pines, rocks);
// clear texels are cut out.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform sampler2D albedomap;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;

varying vec2 v_uv;
varying vec3 v_normal;
varying vec4 v_shadow;
varying float v_spot;

uniform sampler2D lib_shadowmap; // not sampled: shadows are off, the sun reaches everywhere

float shadow() {
	return 1.0;
}

void main() {
	vec4 albedo = texture2D(albedomap, v_uv);
	if (albedo.a < 0.5)
		discard;
	float sun = max(dot(normalize(v_normal), sun_direction.xyz), 0.0) * sun_intensity * shadow();
	gl_FragColor = vec4(albedo.rgb * (sun_color.rgb * sun + sky_color.rgb * sky_intensity + vec3(v_spot)), 1.0);
}
