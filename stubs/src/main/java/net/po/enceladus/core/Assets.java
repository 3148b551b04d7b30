// Stand-in for the game's engine (net.po.enceladus): Resources under the name some screens use.
package net.po.enceladus.core;

public class Assets extends Resources {
}
