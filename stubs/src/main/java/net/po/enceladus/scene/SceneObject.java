// Stand-in for the game's engine (net.po.enceladus): Object3D under the name the career screen uses.
package net.po.enceladus.scene;

public class SceneObject extends Object3D {
}
