package net.po.pequenosvelozes;

import net.po.enceladus.core.shaders.Shader;

/**
 * The game's own shader programs. The race gives the default one to the boost zones; null means the
 * engine's plain drawing.
 */
public final class GameShaders {

	public static Shader defaultShader;
}
