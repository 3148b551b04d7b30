// Stand-in for the game's engine (net.po.enceladus): Engine's static settings under the name the options screen uses.
package net.po.enceladus.core;

public class GraphicsConfig extends Engine {
}
