// Stand-in for the game's engine (net.po.enceladus): Engine's statics (fps, bps) under the name the race HUD reads.
package net.po.enceladus.core;

public class PerformanceStats extends Engine {
}
