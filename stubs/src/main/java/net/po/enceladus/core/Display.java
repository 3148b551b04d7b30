// Stand-in for the game's engine (net.po.enceladus): Engine's static settings under the name the race screens use.
package net.po.enceladus.core;

public class Display extends Engine {
}
