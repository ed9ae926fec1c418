// What the water mirrors: a dark shape, nothing of what is below the surface.
precision mediump float;

varying float v_height;

void main() {
	if (v_height < 0.0)
		discard;
	gl_FragColor = vec4(0.2, 0.25, 0.3, 1.0);
}
