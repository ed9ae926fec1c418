// Skinned track pieces (position, normal, uv, uv2), in world space once skinned.
attribute vec3 position;
attribute vec3 normal;
attribute vec2 uv;
attribute vec2 uv2;

uniform mat4 vp_matrix;
uniform mat4 lib_light_projection_matrix;
uniform mat4 bone_matrices[22];

// Track meshes run along z, bone i sitting at z = i: a vertex blends the two bones around it.
vec4 skin(vec4 p) {
	float s = max(ceil(p.z) - 1.0, 0.0);
	int i = int(s);
	return mix(bone_matrices[i] * p, bone_matrices[i + 1] * p, p.z - s);
}

uniform vec3 spotlight_positions[5];
uniform vec3 spotlight_directions[5];
uniform float spotlight_intensities[5];

varying vec2 v_uv;
varying vec2 v_uv2;
varying vec3 v_normal;
varying vec3 v_world;
varying vec4 v_shadow;
varying float v_spot;

// light of the spotlights (train headlights) at a world position
float spot(vec3 p) {
	float s = 0.0;
	for (int i = 0; i < 5; i++) {
		vec3 l = p - spotlight_positions[i];
		float d = length(l) + 0.001;
		s += spotlight_intensities[i] * smoothstep(0.85, 0.95, dot(l / d, spotlight_directions[i])) / (1.0 + 0.02 * d * d);
	}
	return s;
}

void main() {
	vec4 world = skin(vec4(position, 1.0));
	v_uv = uv;
	v_uv2 = uv2;
	v_normal = (skin(vec4(position, 1.0) + vec4(normal, 0.0)) - world).xyz;
	v_world = world.xyz;
	v_shadow = lib_light_projection_matrix * world;
	v_spot = spot(world.xyz);
	gl_Position = vp_matrix * world;
}
