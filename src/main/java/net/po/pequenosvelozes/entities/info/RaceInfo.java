package net.po.pequenosvelozes.entities.info;

/**
 * Information about a race; the race screen holds one in its static raceInfo and reads nothing from it.
 */
public class RaceInfo {
}
