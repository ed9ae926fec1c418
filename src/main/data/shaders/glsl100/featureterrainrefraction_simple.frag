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

uniform sampler2D lib_shadowmap;

// 1.0 where the sun reaches, 0.0 in shadow (the shadow map holds depths packed in RGBA)
float shadow() {
	vec3 s = v_shadow.xyz / v_shadow.w;
	if (s.x < 0.0 || s.x > 1.0 || s.y < 0.0 || s.y > 1.0)
		return 1.0;
	float depth = dot(texture2D(lib_shadowmap, s.xy), vec4(1.0, 1.0 / 255.0, 1.0 / 65025.0, 1.0 / 16581375.0));
	return s.z - 0.003 > depth ? 0.0 : 1.0;
}

void main() {
	float sun = max(dot(normalize(v_normal), sun_direction.xyz), 0.0) * sun_intensity * shadow();
	vec3 c = texture2D(sampler, v_uv).rgb * (sun_color.rgb * sun + sky_color.rgb * sky_intensity);
	// deeper is darker and bluer
	gl_FragColor = vec4(mix(c, vec3(0.05, 0.15, 0.2), clamp(-v_world.y / 10.0, 0.0, 0.8)), 1.0);
}
