// The bed rock under the terrain, drawn from the terrain blocks' layout (see terrain.vert).
attribute vec2 grid;
attribute float elevation;
attribute vec3 normal;

uniform mat4 mvp;
uniform vec4 position;

varying float v_height;
varying vec3 v_normal;

void main() {
	v_height = elevation;
	v_normal = normal;
	gl_Position = mvp * vec4(position.x + grid.x, elevation, position.y + grid.y, 1.0);
}
