// Stand-in for the game's engine (net.po.enceladus): Engine's static settings under another name the race screen uses.
package net.po.enceladus.core;

public class Settings extends Engine {
}
