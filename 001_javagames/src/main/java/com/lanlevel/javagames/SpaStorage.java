/*
 * Saves game data in the record store set up by the GingerStorage constructor, one record per type
 * constant, through the inherited storeRecord and retrieveRecord. Settings are stored as raw
 * bytes. High scores and the saved game position are written field by field with DataOutputStream
 * and read back in exactly the same order. Private helpers give each vector of int arrays, and
 * each plain int array, one-byte length prefixes. Errors while storing or reading are caught and
 * ignored, or only printed, so a failed position read returns null.
 */
package com.lanlevel.javagames;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class SpaStorage extends GingerStorage {

	///////////////////////////////////////////////////////////////////////////////
	// DATA
	///////////////////////////////////////////////////////////////////////////////

	public static final byte SETTINGS = 1;
	public static final byte SCORE = 2;
	public static final byte POS_SHIP = 3;
	public static final byte LAST_NAME = 4;

	/**
	 * The number of high-score entries; it bounds the store and retrieve loops, and SpaceQuest
	 * sizes its score arrays with it.
	 */
	public static final byte RECORD_COUNT = 10;

	///////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////////////////////////

	public SpaStorage() {
		super("SPACE_QUEST", (byte) 1);
	}

	public int storeSettings(byte settings[]) {
		return storeRecord(SETTINGS, settings);
	}

	/**
	 * With no stored settings this returns the one-element array {1}; SpaceQuest reads settings[0]
	 * == 1 as sound on.
	 */
	public byte[] retrieveSettings() {
		byte settings[];
		if ((settings = retrieveRecord(SETTINGS)) == null) {
			settings = new byte[] { 1 };
		}
		return settings;
	}

	/**
	 * Writes name and score pairs in table order, stopping at the first null name or after
	 * RECORD_COUNT pairs; an exception before storeRecord leaves the old record unchanged.
	 */
	public void storeHighScores(String names[], long scores[]) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < RECORD_COUNT; i++) {
				if (names[i] == null) {
					break;
				}
				dos.writeUTF(names[i]);
				dos.writeLong(scores[i]);
			}
			storeRecord(SCORE, baos.toByteArray());
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the caller's arrays in order. If the record is missing, or ends early, the exception
	 * is swallowed, so entries not yet read keep their previous values; SpaceQuest relies on
	 * names[0] staying null to load its defaults.
	 */
	public void retrieveHighScores(String names[], long scores[]) {
		try {
			byte[] b = retrieveRecord(SCORE);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < RECORD_COUNT; i++) {
				names[i] = dis.readUTF();
				scores[i] = dis.readLong();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The field order here must match the read order in retrievePosition exactly, because the
	 * stream has no field tags.
	 */
	public void storePosition(SpaPosition position) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			writeVectors(dos, position.rocks); // INTEGER 2D VECTOR
			writeVectors(dos, position.boulders); // INTEGER 2D VECTOR
			writeVectors(dos, position.items); // INTEGER 2D VECTOR
			dos.writeInt(position.shieldCost);
			dos.writeInt(position.laserCost);
			dos.writeBoolean(position.finished);
			dos.writeLong(position.score);
			dos.writeInt(position.level);
			writeIntArray(dos, position.itemChance);
			writeIntArray(dos, position.ship);
			storeRecord(POS_SHIP, baos.toByteArray());
		} catch (Exception e) {
			System.out.println("storePosition: "+e.toString());
		}
	}

	/**
	 * Returns null when the record is missing or cannot be parsed; SpaceQuest then starts without
	 * a saved game.
	 */
	public SpaPosition retrievePosition() {
		SpaPosition position = null;
		try {
			byte[] b = retrieveRecord(POS_SHIP);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			DataInputStream dis = new DataInputStream(bais);
			Vector rocks = readVector(dis); // INTEGER 2D VECTOR
			Vector boulders = readVector(dis); // INTEGER 2D VECTOR
			Vector items = readVector(dis); // INTEGER 2D VECTOR
			int shieldCost = dis.readInt();
			int laserCost = dis.readInt();
			boolean finished = dis.readBoolean();
			long score = dis.readLong();
			int level = dis.readInt();
			int[] itemChance = readIntArray(dis);
			int[] ship = readIntArray(dis);
			position = new SpaPosition();
			position.init(rocks, boulders, items, shieldCost, laserCost,
					finished, score, level, itemChance, ship);
		} catch (Exception e) {
			System.out.println("retrievePosition: "+e.toString());
		}
		return position;
	}

	/**
	 * Layout read: a width byte, a count byte, then count rows of width ints each; a count of zero
	 * gives an empty vector.
	 */
	private Vector readVector(DataInputStream dis) throws IOException {
		Vector ints = new Vector();
		byte width = dis.readByte();
		byte size = dis.readByte();
		for (int i = 0; i < size; i++) {
			int[] array = new int[width];
			for (int j = 0; j < width; j++) {
				array[j] = dis.readInt();
			}
			ints.addElement(array);
		}
		return ints;
	}

	/**
	 * The width comes from the first array, and only that many ints of each array are written, so
	 * every array must be at least that long; the size and width must each fit in a byte, up to
	 * 127.
	 */
	private void writeVectors(DataOutputStream dos,
			Vector vectors) throws IOException {
		byte size = (byte) vectors.size();
		byte width = 0;
		// An empty vector writes width 0 and size 0, which readVector turns back into an empty
		// vector.
		if (size != 0) {
			int[] array = (int[]) vectors.firstElement();
			width = (byte) array.length;
		}
		dos.writeByte(width);
		dos.writeByte(size);
		for (int i = 0; i < size; i++) {
			int[] array = (int[]) vectors.elementAt(i);
			for (int j = 0; j < width; j++) {
				dos.writeInt(array[j]);
			}
		}
	}

	/**
	 * Reads a one-byte length followed by that many ints, the format writeIntArray produces.
	 */
	private int[] readIntArray(DataInputStream dis) throws IOException {
		byte size = dis.readByte();
		int[] array = new int[size];
		for (int i = 0; i < size; i++) {
			array[i] = dis.readInt();
		}
		return array;
	}

	private void writeIntArray(DataOutputStream dos,
			int[] array) throws IOException {
		byte size = (byte) array.length;
		dos.writeByte(size);
		for (int i = 0; i < size; i++) {
			dos.writeInt(array[i]);
		}
	}

}
