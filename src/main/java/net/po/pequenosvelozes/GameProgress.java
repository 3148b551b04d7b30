package net.po.pequenosvelozes;

import java.io.Serializable;

/**
 * The career's progress: finished once every challenge has a medal, endingShown once the ending
 * race has started.
 */
public class GameProgress implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean finished = false;
	public boolean endingShown = false;
}
