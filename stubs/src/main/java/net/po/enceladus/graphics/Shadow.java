// Stand-in for the game's engine (net.po.enceladus): Effect under the name the race uses for car shadows.
package net.po.enceladus.graphics;

public class Shadow extends Effect {
}
