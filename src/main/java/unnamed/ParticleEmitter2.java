/*
 * Loads the particle shader, looking up its uniform handles, and loads two textures. It then
 * builds one merged mesh holding 40 copies of the smoke mesh, where each vertex gains one extra
 * float that carries its copy number.
 */
package unnamed;

/* particle system with many instances
 */
public final class ParticleEmitter2 {

	public InstancedParticleShader particleShader;
	
	public int particleCount;
	public GlTexture particleAlbedo;
	public GlTexture emitterAlbedo;
	
	public VertexBuffer particleBuffer;
	public BinaryReader indexBuffer;
	public Mesh mesh;
	
	public Color sunColor;
	public Color skyColor;
	public Vector4 position;
	public Matrix4 cameraTransform;
	public Matrix4 emitterTransform;
	
	public DoubleBufferPool emitterList;
	public DoubleBufferPool activeParticles;
	
	public final void load(ResourceGrid grid)
	{
		particleShader = new InstancedParticleShader();
		particleShader.program = grid.createShader("particles.vert", "particles.frag");
		particleShader.configsHandle = particleShader.program.getUniformLocation("configs");
		particleShader.colorsHandle = particleShader.program.getUniformLocation("colors");
		particleShader.matrixHandle = particleShader.program.getUniformLocation("p_matrix");
		particleShader.samplerHandle = particleShader.program.getUniformLocation("sampler");
		
		particleAlbedo = grid.createTexture(1, true);
		particleAlbedo.loadFromAsset("particles/particles1.png");

		emitterAlbedo = grid.createTexture(1, true);
		emitterAlbedo.loadFromAsset("particles/particlesEmit1.png");

		{
			BinaryMeshReader mesh = new BinaryMeshReader();
			
			mesh.load("particles/smoke1.me");
	
			int count = 40;
			
			particleCount = mesh.indexCount;
			
			//create vertex buffer and index buffer
			particleBuffer = new VertexBuffer(grid, mesh.height * (mesh.width + 1) * 4 * 40, mesh.width + 1);
			// The vertex buffer above and this index buffer are sized in bytes for 40 copies, with
			// a stride of width + 1 floats. For example, 4 vertices of width 5 take 4·6·4 = 96
			// bytes per copy.
			indexBuffer = new BinaryReader(grid,mesh.indexCount * 2 * 40);
			
			// stretch into mesh
			FloatArray2 localBuffer = new FloatArray2(mesh.height * (mesh.width + 1), 0);
			
			// Copies the width floats of each vertex into a row of width + 1, leaving the last
			// slot of every row free for the copy number.
			int offset = 0;
			
			for(int y = 0; y < mesh.height; y++)
			{
				for (int x = 0; x < mesh.width; x++)
				{
					localBuffer.values[offset] = mesh.floatData.values[y * mesh.width + x];
	
					offset++;
				}

				offset++;
			}
			
			// Only the last slot of each row changes per copy, so the same localBuffer is
			// rewritten and appended 40 times.
			for(int p = 0; p < count; p++)
			{
				offset = 0;
				
				for (int y = 0; y < mesh.height; y++)
				{
					for (int x = 0; x < mesh.width; x++)
					{
						offset++;
					}
	
					localBuffer.values[offset] = p;
	
					offset++;
				}
	
				// startPos in bytes divided by the row size gives the copy's first vertex, the
				// base for its indices. With 96-byte copies, copy 2 starts at byte 192, which is
				// vertex 8.
				int startPos = particleBuffer.appendData(localBuffer);
				
				indexBuffer.append(mesh.shortData, startPos / ((mesh.width + 1) * 4));
			}
			
			// Attributes 0, 1 and 2 take 3, 2 and 1 floats; slot 2 is the copy number.
			particleBuffer.addAttribute(0, 3);
			particleBuffer.addAttribute(1, 2);
			particleBuffer.addAttribute(2, 1);
	
			// The draw count covers all 40 copies, while particleCount keeps the count for a
			// single copy.
			int indexOffset = mesh.indexCount * count;
			
			// create mesh
			this.mesh = new Mesh(indexOffset);
		}
	}
}
