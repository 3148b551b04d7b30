// Stand-in for the game's engine (net.po.enceladus): Engine's static settings under the name the track menu uses.
package net.po.enceladus.core;

public class Device extends Engine {
}
