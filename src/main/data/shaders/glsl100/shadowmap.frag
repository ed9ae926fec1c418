#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// depth packed in RGBA (the shadow map is a colour texture)
vec4 pack(float depth) {
	vec4 e = fract(depth * vec4(1.0, 255.0, 65025.0, 16581375.0));
	return e - e.yzww * vec4(1.0 / 255.0, 1.0 / 255.0, 1.0 / 255.0, 0.0);
}

void main() {
	gl_FragColor = pack(gl_FragCoord.z);
}
