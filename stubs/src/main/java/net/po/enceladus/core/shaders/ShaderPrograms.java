// Stand-in for the game's engine (net.po.enceladus): the shader programs of the detail levels. The stand-in
// draws without shaders, so every one is null and callers fall back to no shader.
package net.po.enceladus.core.shaders;

public class ShaderPrograms {
   public static Shader simple;
   public static Shader medium;
   public static Shader high;
   public static Shader standard;
   public static Shader detailed;
   public static Shader reflective;
}
