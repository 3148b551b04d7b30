package net.po.pequenosvelozes.race;

import java.util.Comparator;

import net.po.enceladus.graphics.mesh.Mesh;

/**
 * Orders the track's surface meshes by name, so the race looks them up in the same order whatever
 * order the model's mesh groups come in.
 */
public final class MeshComparator implements Comparator<Mesh> {
	
	public int compare(Mesh a, Mesh b) {
		return String.valueOf(a.name).compareTo(String.valueOf(b.name));
	}
}
