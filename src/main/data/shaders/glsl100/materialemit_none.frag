// material_*.frag plus an emit map (lit windows, signal lamps).
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform sampler2D albedomap;
uniform sampler2D materialmap;
uniform sampler2D aomap;
uniform vec4 camera_position;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;
uniform sampler2D emitmap;

varying vec2 v_uv;
varying vec2 v_uv2;
varying vec3 v_normal;
varying vec3 v_world;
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
	vec4 material = texture2D(materialmap, v_uv);
	vec3 n = normalize(v_normal);
	vec3 view = normalize(camera_position.xyz - v_world);
	float sun = max(dot(n, sun_direction.xyz), 0.0) * sun_intensity * shadow();
	float shine = material.r * pow(max(dot(n, normalize(sun_direction.xyz + view)), 0.0), 32.0) * sun;
	vec3 light = sun_color.rgb * sun + sky_color.rgb * sky_intensity + vec3(v_spot);
	vec3 c = albedo.rgb * light * texture2D(aomap, v_uv2).r + sun_color.rgb * shine;
	gl_FragColor = vec4(c + texture2D(emitmap, v_uv).rgb, 1.0);
}
