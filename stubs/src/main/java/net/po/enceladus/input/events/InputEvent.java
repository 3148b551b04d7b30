// Stand-in for the game's engine (net.po.enceladus): an input event handed to an input listener.
package net.po.enceladus.input.events;

public class InputEvent {
}
