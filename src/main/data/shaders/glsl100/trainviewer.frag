// The train viewer: material maps lit by one light, fading in with opacity.
precision mediump float;

uniform sampler2D albedomap;
uniform sampler2D materialmap;
uniform sampler2D aomap;
uniform vec4 light_direction;
uniform vec4 camera_position;
uniform float opacity;

varying vec2 v_uv;
varying vec2 v_uv2;
varying vec3 v_normal;
varying vec3 v_world;

void main() {
	vec3 n = normalize(v_normal);
	vec3 view = normalize(camera_position.xyz - v_world);
	float diffuse = max(dot(n, light_direction.xyz), 0.0);
	float shine = texture2D(materialmap, v_uv).r * pow(max(dot(n, normalize(light_direction.xyz + view)), 0.0), 32.0);
	vec3 c = texture2D(albedomap, v_uv).rgb * (0.3 + 0.7 * diffuse) * texture2D(aomap, v_uv2).r + vec3(shine);
	gl_FragColor = vec4(c * opacity, opacity);
}
