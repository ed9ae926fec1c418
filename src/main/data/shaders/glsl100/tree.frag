// Leaves: cut-out albedo, the depth map darkening the inside of the crown.
precision mediump float;

uniform sampler2D albedomap;
uniform sampler2D depthmap;
uniform vec4 camera_position;
uniform vec4 sun_direction;
uniform vec4 sun_color;
uniform float sun_intensity;
uniform vec4 sky_color;
uniform float sky_intensity;

varying vec2 v_uv;
varying vec3 v_normal;
varying vec3 v_world;

void main() {
	vec4 albedo = texture2D(albedomap, v_uv);
	if (albedo.a < 0.5)
		discard;
	vec3 n = normalize(v_normal);
	// leaves lit from behind glow a little
	float back = max(dot(normalize(v_world - camera_position.xyz), sun_direction.xyz), 0.0) * 0.3;
	float sun = (max(dot(n, sun_direction.xyz), 0.0) + back) * sun_intensity * texture2D(depthmap, v_uv).r;
	gl_FragColor = vec4(albedo.rgb * (sun_color.rgb * sun + sky_color.rgb * sky_intensity), 1.0);
}
