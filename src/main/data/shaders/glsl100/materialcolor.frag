// One colour, shaded by the ambient occlusion (uv2).
precision mediump float;

uniform sampler2D aomap;
uniform vec4 material_color;

varying vec2 v_uv2;

void main() {
	float a = material_color.a;
	gl_FragColor = vec4(material_color.rgb * texture2D(aomap, v_uv2).r * a, a);
}
