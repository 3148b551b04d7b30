// Stand-in for the game's engine (net.po.enceladus): a shader program; the stand-in draws without shaders.
package net.po.enceladus.core.shaders;

public class Shader {
}
