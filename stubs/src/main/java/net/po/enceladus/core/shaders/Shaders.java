// Stand-in for the game's engine (net.po.enceladus): ShaderPrograms under the name the career screen uses.
package net.po.enceladus.core.shaders;

public class Shaders extends ShaderPrograms {
}
