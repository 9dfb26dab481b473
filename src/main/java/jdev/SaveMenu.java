/*
 * Runs a two-slot save and load screen and keeps game state in MIDP record stores. runMenu is a
 * modal loop that reads keys or touches and moves the selection. On confirm it calls saveSlot or
 * loadSlot, while drawMenu paints the slots from the shared slotNames, levels and chapters. Each
 * slot lives in its own store named saveStoreName plus the slot number, and saveDefault and
 * loadDefault keep a separate store with the slot names, per-slot summaries and other global
 * values. For each store the writer and the reader walk the same fields in the same order, so both
 * must be changed together.
 */
package jdev;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Holds the selection and saving state for the menu, while the slot labels themselves are static
 * and shared.
 */
public final class SaveMenu {

	/**
	 * Holds the game data that gets saved and the texts, including infoTexts[81], the label that
	 * marks an empty slot.
	 */
	private GameField gameData;

	/**
	 * Taken from gd.app in the constructor; it supplies input, mode, repaint and the app-level
	 * values that are saved.
	 */
	private GameApp gameCanvas;

	/**
	 * Base store name: saveDefault and loadDefault use it as is, while saveSlot and loadSlot
	 * append the slot number, giving "game1" and "game2".
	 */
	private String saveStoreName = "game";

	/**
	 * Static, so labels survive across menu instances; an entry equal to infoTexts[81] means the
	 * slot is empty, and any other value means it holds a save.
	 */
	protected static String slotNames[] = new String[2];

	/**
	 * 0 for the top slot and 1 for the bottom one; reset to 0 whenever runMenu returns.
	 */
	private int selectedIndex;

	/**
	 * Inset in pixels for the two lines of drawSeparator; while it is nonzero, drawMenu also hides
	 * the hint line.
	 */
	protected byte lineSpacing;

	/**
	 * True from the moment a save is chosen until it finishes, so drawMenu shows the saving text
	 * instead of the slot hint.
	 */
	private boolean saving = false;

	public SaveMenu(GameField gd) {
		gameData = gd;
		gameCanvas = gd.app;
		lineSpacing = 0;
		selectedIndex = 0;
	}

	/**
	 * Marks both slots empty; loadDefault replaces these labels when a stored copy exists.
	 */
	protected final void initSlotNames() {
		slotNames[0] = gameData.infoTexts[81];
		slotNames[1] = gameData.infoTexts[81];
	}

	/**
	 * Rewrites the global store as a single record and returns false only if opening the store or
	 * adding the record throws.
	 */
	final boolean saveDefault() {
		boolean t = false;
		RecordStore rs = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// Errors while serializing are swallowed here so the outer steps still run;
			// deleteRecordStore comes last, so when the store does not exist yet its exception
			// only skips the delete and the write goes ahead.
			try {
				dos.writeBoolean(gameCanvas.flag);
				dos.writeUTF(slotNames[0]);
				dos.writeUTF(slotNames[1]);
				// Each array is prefixed with its length in one byte, and loadDefault reads it
				// back with the signed readByte, so lengths round-trip only up to 127.
				dos.writeByte(gameCanvas.purchases.length);
				dos.write(gameCanvas.purchases);
				dos.writeByte(gameCanvas.smsCounts.length);
				dos.write(gameCanvas.smsCounts);
				dos.writeShort(gameData.messagesSent);
				dos.writeByte(gameData.levels.length);
				dos.write(gameData.levels);
				dos.writeByte(gameData.chapters.length);
				dos.write(gameData.chapters);
				dos.writeBoolean(Messenger.sent);
				// Deleting before reopening with create set leaves exactly one record, the one
				// added below.
				RecordStore.deleteRecordStore(saveStoreName);
			} catch (Exception ex) {}
			// Closing the stream flushes buffered bytes, so toByteArray holds the whole record.
			dos.close();
			byte[] b = bos.toByteArray();
			rs = RecordStore.openRecordStore(saveStoreName, true);
			rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();
			t = true;
		} catch (Exception ex) {
			t = false;
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (Exception e) {}
		}
		return t;
	}

	/**
	 * Reads every non-empty record of the global store in ID order, so if several exist the last
	 * one's values win; an error ends the read quietly and keeps whatever was assigned before it.
	 */
	final void loadDefault() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(saveStoreName, true);
			// Record IDs start at 1, and getNextRecordID is one past the highest ID issued so far.
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte b[];
				if (rs.getRecordSize(i) > 0 && (b = rs.getRecord(i)) != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, b.length);
					DataInputStream dis = new DataInputStream(bais);
					try {
						// Fields must be read in exactly the order saveDefault writes them.
						gameCanvas.flag = dis.readBoolean();
						slotNames[0] = dis.readUTF();
						slotNames[1] = dis.readUTF();
						byte l = dis.readByte();
						gameCanvas.purchases = new byte[l];
						dis.read(gameCanvas.purchases);
						l = dis.readByte();
						gameCanvas.smsCounts = new byte[l];
						dis.read(gameCanvas.smsCounts);
						gameData.messagesSent = dis.readShort();
						l = dis.readByte();
						gameData.levels = new byte[l];
						dis.read(gameData.levels);
						l = dis.readByte();
						gameData.chapters = new byte[l];
						dis.read(gameData.chapters);
						Messenger.sent = dis.readBoolean();
					} catch (Exception ex) {}
					dis.close();
				}
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Modal: it returns only when the player saves, loads or backs out. It returns 0 on back and 2
	 * after any save attempt. After a load it returns 1 on success; on failure it returns 2 if the
	 * menu was opened from mode 100, and otherwise 1 with stopped set.
	 */
	final byte runMenu(boolean saveMode) {
		byte prevMode = gameCanvas.mode;
		// Mode 5 is the menu's own mode; the previous mode is restored on every return except a
		// failed load outside mode 100.
		gameCanvas.mode = 5;
		gameCanvas.repaintScreen();
		gameCanvas.beginInput();
		do {
			int k = gameCanvas.readKey();
			int cur = gameCanvas.readTouch();
			gameCanvas.endInput();
			if (cur != 0) {
				// The touch point is packed with x in the high 16 bits and y in the low 16, so
				// 0x002800C8 gives x = 40 and y = 200.
				int x = cur >> 16;
				int y = cur & 0xFFFF;
				// Touches feed the same switch as keys through handleTouch's result, and each
				// button's last value matches a case there: -5 confirm, -7 back, 50 and 56 cursor
				// moves.
				gameCanvas.setButton(0, 0, GameApp.screenHeight - 34, 30, 22, -5);
				gameCanvas.setButton(1, GameApp.screenWidth - 34, GameApp.screenHeight - 34, 30, 22, -7);
				gameCanvas.setButton(2, 30, 100, 120, 50, 50);
				gameCanvas.setButton(3, 30, 170, 120, 50, 56);
				k = gameCanvas.handleTouch(x, y);
			}
			if (k != 0) {
				switch (k) {
					case -1:
					case -2:
					case 50:
					case 56:
						// Codes -1, -2, 50 ('2') and 56 ('8') all move the selection between the
						// two slots.
						selectedIndex = GameApp.moveCursor(selectedIndex, 2, k, 2);
						gameCanvas.repaintScreen();
						break;
					// Codes -6, -5 and 53 ('5') act on the highlighted slot.
					case -6:
					case -5:
					case 53:
						boolean v = false;
						// Saving: an occupied slot needs a confirmation first; declining leaves v
						// false and the loop keeps running.
						if (saveMode) {
							if (!slotNames[selectedIndex].equals(gameData.infoTexts[81])) {
								// slot already holds a save: ask before overwriting
								saving = true;
								if (MessageBox.getInstance(gameData).confirm(gameCanvas.getText(4, 6), 3)) {
									v = true;
								} else {
									saving = false;
								}
							} else {
								saving = true;
								v = true;
							}
							// Any save attempt, successful or not, closes the menu and returns 2.
							if (v) {
								v = saveSlot(selectedIndex + 1);
								if (!v) {
									saving = false;
									MessageBox.getInstance(gameData).show(gameCanvas.getText(4, 5), null, 3);
								} else {
									saving = false;
									MessageBox.getInstance(gameData).show(
											GameApp.formatLabel(gameCanvas.texts[4], 4), null, 3);
									// Renaming the slot away from the empty label marks it
									// occupied; saveDefault then stores that label along with the
									// levels and chapters entries saveSlot just updated, so the
									// summary survives a restart.
									slotNames[selectedIndex] = gameData.infoTexts[82 + selectedIndex];
									saveDefault();
								}
								gameCanvas.mode = prevMode;
								gameCanvas.repaintScreen();
								gameData.dirtyFlags = 127;
								selectedIndex = 0;
								return 2;
							}
						} else {
							// Loading: only an occupied slot can be loaded, after a confirmation;
							// an empty one shows a message and the loop keeps running.
							if (!slotNames[selectedIndex].equals(gameData.infoTexts[81])) {
								if (MessageBox.getInstance(gameData).confirm(gameCanvas.getText(4, 8), 3)) {
									gameData.inDialog = true;
									byte retval = 1;
									// Slot numbers are 1-based, so selectedIndex 0 loads store
									// "game1".
									v = loadSlot(selectedIndex + 1);
									if (!v) {
										// A failed load from mode 100 reports the error and then
										// returns through the normal restore steps; from any other
										// mode it sets stopped and returns at once, leaving
										// inDialog set and the mode at 5.
										if (prevMode == 100) {
											MessageBox.getInstance(gameData).show(
													GameApp.formatLabel(gameCanvas.texts[4], 2), null, 3);
											retval = 2;
										} else {
											gameData.stopped = true;
											return retval;
										}
									}
									gameData.inDialog = false;
									gameCanvas.mode = prevMode;
									gameCanvas.repaintScreen();
									gameData.dirtyFlags = 127;
									selectedIndex = 0;
									return retval;
								}
							} else {
								MessageBox.getInstance(gameData).show(
										GameApp.formatLabel(gameCanvas.texts[4], 10), null, 3);
							}
						}
						break;
					// Back leaves without touching any store.
					case -7:
						selectedIndex = 0;
						gameCanvas.mode = prevMode;
						gameCanvas.repaintScreen();
						gameData.dirtyFlags = 127;
						return 0;
				}
			}
			// Each pass ends with present and a 50 ms pause, so input is polled at most about 20
			// times a second.
			gameCanvas.present();
			GameApp.delay(50);
		} while (true);
	}

	/**
	 * Paints both slot boxes, the text in each and a hint; the selected box and its text are
	 * white, the other is gray.
	 */
	protected final void drawMenu(Graphics g) {
		short width = GameApp.screenWidth;
		short height = GameApp.screenHeight;
		int y = 0;
		int x = 0;
		g.setColor(0x230A04);
		g.fillRect(0, 0, width, height);
		short[] slotPos = new short[2];
		// Both boxes are 120 by 50 and centered horizontally; the top one starts 60 above
		// mid-height and the bottom one 10 below, leaving a 20 pixel gap. On a 240 by 320 screen,
		// x = 60 and the tops are at y = 100 and y = 170.
		x = (short) ((GameApp.screenWidth - 120) / 2);
		y = (short) (GameApp.screenHeight / 2 - 60);
		slotPos[0] = (short) ((GameApp.screenWidth - 120) / 2);
		slotPos[1] = (short) (GameApp.screenHeight / 2 + 10);
		if (selectedIndex == 0) {
			g.setColor(0x777777);
			g.drawRect(slotPos[0], slotPos[1], 120, 50);
			g.setColor(0xFFFFFF);
			g.drawRect(x, y, 120, 50);
		} else {
			g.setColor(0x777777);
			g.drawRect(x, y, 120, 50);
			g.setColor(0xFFFFFF);
			g.drawRect(slotPos[0], slotPos[1], 120, 50);
		}
		// An occupied slot shows its level from levels[0] and its chapter label; an empty one
		// shows the empty label centered in the box.
		if (!slotNames[0].equals(gameData.infoTexts[81])) {
			String str = gameData.levels[0] + "";
			String chapter = GameApp.formatLabel(gameCanvas.texts[7], gameData.chapters[0]);
			// The height left after two text lines is split into three equal gaps; with a 16 pixel
			// font, (50 - 32) / 3 = 6, so the lines start at y + 6 and y + 28 inside the box.
			int lev21 = (50 - (gameCanvas.font.getHeight() << 1)) / 3;
			if (selectedIndex == 0) {
				g.setColor(0xFFFFFF);
				// Taking half the text width from x + 60 centers the string in the 120 pixel box.
				g.drawString("等级" + str, x + 60 - gameCanvas.font.stringWidth("等级" + str) / 2, y + lev21, 0);
				g.drawString(chapter, x + 60 - gameCanvas.font.stringWidth(chapter) / 2, y + (lev21 << 1)
						+ gameCanvas.font.getHeight(), 0);
			} else {
				g.setColor(0x777777);
				g.drawString("等级" + str, x + 60 - gameCanvas.font.stringWidth("等级" + str) / 2, y + lev21, 0);
				g.drawString(chapter, x + 60 - gameCanvas.font.stringWidth(chapter) / 2, y + (lev21 << 1)
						+ gameCanvas.font.getHeight(), 0);
			}
		} else {
			// Taking half the font height from y + 25 centers one line vertically in the 50 pixel
			// box.
			if (selectedIndex == 0) {
				g.setColor(0xFFFFFF);
				g.drawString(gameData.infoTexts[81], x + 60 - gameCanvas.font.stringWidth(gameData.infoTexts[81]) / 2, y + 25
						- gameCanvas.font.getHeight() / 2, 0);
			} else {
				g.setColor(0x777777);
				g.drawString(gameData.infoTexts[81], x + 60 - gameCanvas.font.stringWidth(gameData.infoTexts[81]) / 2, y + 25
						- gameCanvas.font.getHeight() / 2, 0);
			}
		}
		// Same layout for the bottom slot, with the colors swapped because it is highlighted when
		// selectedIndex is 1.
		if (!slotNames[1].equals(gameData.infoTexts[81])) {
			String str = gameData.levels[1] + "";
			String chapter = GameApp.formatLabel(gameCanvas.texts[7], gameData.chapters[1]);
			int lev22 = (50 - (gameCanvas.font.getHeight() << 1)) / 3;
			if (selectedIndex == 0) {
				g.setColor(0x777777);
				g.drawString("等级" + str, slotPos[0] + 60 - gameCanvas.font.stringWidth("等级" + str) / 2, slotPos[1]
						+ lev22, 0);
				g.drawString(chapter, slotPos[0] + 60 - gameCanvas.font.stringWidth(chapter) / 2, slotPos[1] + (lev22 << 1)
						+ gameCanvas.font.getHeight(), 0);
			} else {
				g.setColor(0xFFFFFF);
				g.drawString("等级" + str, slotPos[0] + 60 - gameCanvas.font.stringWidth("等级" + str) / 2, slotPos[1]
						+ lev22, 0);
				g.drawString(chapter, slotPos[0] + 60 - gameCanvas.font.stringWidth(chapter) / 2, slotPos[1] + (lev22 << 1)
						+ gameCanvas.font.getHeight(), 0);
			}
		} else {
			if (selectedIndex == 0) {
				g.setColor(0x777777);
				g.drawString(gameData.infoTexts[81], slotPos[0] + 60 - gameCanvas.font.stringWidth(gameData.infoTexts[81]) / 2,
						slotPos[1] + 25 - gameCanvas.font.getHeight() / 2, 0);
			} else {
				g.setColor(0xFFFFFF);
				g.drawString(gameData.infoTexts[81], slotPos[0] + 60 - gameCanvas.font.stringWidth(gameData.infoTexts[81]) / 2,
						slotPos[1] + 25 - gameCanvas.font.getHeight() / 2, 0);
			}
		}
		// hint line only when no dialog is open
		if (MessageBox.active == null && lineSpacing == 0) {
			// The hint sits three quarters of the way down the screen and shows either the
			// selected slot's hint text or the saving text.
			g.setColor(0xFFFFFF);
			if (!saving) g.drawString(gameData.infoTexts[82 + selectedIndex],
					width / 2 - gameCanvas.font.stringWidth(gameData.infoTexts[82 + selectedIndex]) / 2, GameApp.screenHeight - (GameApp.screenHeight / 4), 0);
			else g.drawString("保存中...",
					width / 2 - gameCanvas.font.stringWidth("保存中...") / 2, GameApp.screenHeight - (GameApp.screenHeight / 4), 0);
		}
		Scene.drawSoftKeys(g, "确定", "返回", 5, GameApp.screenHeight, 0xFFFFFF);
	}

	/**
	 * Draws two horizontal lines from x to x2 around the vertical middle of a text line at y; they
	 * are lineGap apart, and each is pulled inward by lineSpacing.
	 */
	final void drawSeparator(Graphics g, int x, int y, int x2) {
		y += gameCanvas.font.getHeight() / 2;
		g.setColor(0xFFFFFF);
		// Example: with font height 16, y = 100, lineGap 10 and lineSpacing 2, the middle is 108
		// and the lines fall at 105 and 111; with lineSpacing 0 they sit at 103 and 113.
		g.drawLine(x, y - gameCanvas.lineGap / 2 + lineSpacing, x2, y - gameCanvas.lineGap / 2 + lineSpacing);
		g.drawLine(x, y + gameCanvas.lineGap / 2 - lineSpacing, x2, y + gameCanvas.lineGap / 2 - lineSpacing);
	}

	/**
	 * Writes the full game state to the store for slot 1 or 2 as one record and returns whether it
	 * was stored; the field order must match loadSlot read for read.
	 */
	private boolean saveSlot(int slot) {
		RecordStore rs = null;
		boolean t = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			try {
				GameApp.serialArray(dos, gameData.stateWords, 1);
				// No count is written for levelStates, because the reader loops over its own
				// existing array, so both must have the same length. A null entry is written as
				// length 0, and any zero-length entry reads back as null.
				for (int i = 0; i < gameData.levelStates.length; i++) {
					if (gameData.levelStates[i] == null) dos.writeByte(0);
					else {
						dos.writeByte(gameData.levelStates[i].length);
						dos.write(gameData.levelStates[i]);
					}
				}
				// Quest rows are written whole but read back as 5 bytes each; the same holds for
				// slotData (8), inventory entries (8), potions (4), titleLevels (2),
				// bestTitleLevels (8), skillTable (4) and shortcuts (6).
				dos.writeByte(gameData.quests.length);
				for (int i = 0; i < gameData.quests.length; i++) {
					dos.write(gameData.quests[i]);
				}
				gameData.player.writeTo(dos);
				dos.writeBoolean(Sound.enabled);
				dos.writeShort(gameData.player.turnCount);
				dos.writeByte(gameData.levelId);
				dos.writeShort(gameData.objects.size());
				for (int i = 0; i < gameData.objects.size(); i++) {
					((GameObject) gameData.objects.elementAt(i)).writeTo(dos);
				}
				dos.write(gameData.player.shortcuts);
				dos.writeByte(gameData.player.slotData.length);
				for (int i = 0; i < gameData.player.slotData.length; i++) {
					dos.write(gameData.player.slotData[i]);
				}
				dos.writeByte(gameData.player.inventory.size());
				for (int i = 0; i < gameData.player.inventory.size(); i++) {
					dos.write((byte[]) gameData.player.inventory.elementAt(i));
				}
				dos.writeByte(gameData.player.potions.length);
				for (int i = 0; i < gameData.player.potions.length; i++) {
					dos.write(gameData.player.potions[i]);
				}
				dos.writeByte(gameData.player.seenItems.length);
				dos.write(gameData.player.seenItems);
				GameApp.serialArray(dos, gameData.player.attrs, 1);
				dos.writeShort(gameData.player.rank);
				dos.writeShort(gameData.player.mapX);
				dos.writeByte(gameData.titleLevels.length);
				for (int i = 0; i < gameData.titleLevels.length; i++) {
					dos.write(gameData.titleLevels[i]);
				}
				dos.write(gameData.bestTitleLevels);
				dos.writeShort(gameData.monsterKills);
				dos.writeShort(gameData.enemyKills);
				dos.writeShort(gameData.bossKills);
				dos.writeShort(gameData.animalKills);
				dos.writeShort(gameData.potionsUsed);
				dos.writeByte(gameData.player.stepCounter);
				dos.writeByte(gameData.player.lastAction);
				dos.writeInt(gameData.player.money);
				dos.writeByte(gameData.player.comboCount);
				dos.writeByte(gameData.chapter);
				dos.writeByte(gameData.player.skillTable.length);
				for (int i = 0; i < gameData.player.skillTable.length; i++) {
					dos.write(gameData.player.skillTable[i]);
				}
				dos.writeByte(gameData.player.selectedSlot);
				// posX is stored plus one, and loadSlot subtracts one before calling setPosition.
				dos.writeByte(gameCanvas.posX + 1);
				dos.writeByte(gameCanvas.posY);
				dos.writeByte(gameCanvas.switches.length);
				dos.write(gameCanvas.switches);
				dos.writeInt(gameData.stateField(0, 0, false));
				dos.writeByte(gameCanvas.viewMode);
				// These summary values feed the slot text in drawMenu and reach storage through
				// saveDefault, not through this record.
				gameData.levels[slot - 1] = gameData.player.props[5];
				gameData.chapters[slot - 1] = gameData.chapter;
				// As in saveDefault, the delete is last in the inner try, so a missing store only
				// skips it.
				RecordStore.deleteRecordStore(saveStoreName + slot);
			} catch (Exception ex) {}
			dos.close();
			byte[] b = bos.toByteArray();
			rs = RecordStore.openRecordStore(saveStoreName + slot, true);
			rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();
			t = true;
		} catch (Exception ex) {
			t = false;
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (Exception e) {}
		}
		return t;
	}

	/**
	 * Restores the game from the slot's store and returns true only after every field has been
	 * read and the level reloaded.
	 */
	private boolean loadSlot(int slot) {
		gameData.createSystems();
		RecordStore rs = null;
		boolean t = false;
		try {
			gameData.reloadPending = true;
			// Opening with create set means a slot never saved yields an empty store, so the loop
			// does not run and false is returned.
			rs = RecordStore.openRecordStore(saveStoreName + slot, true);
			// only the first non-empty record is read
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte b[];
				if (rs.getRecordSize(i) > 0 && (b = rs.getRecord(i)) != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, b.length);
					DataInputStream dis = new DataInputStream(bais);
					try {
						// Fields are read in exactly the order saveSlot writes them.
						gameData.stateWords = (int[]) GameApp.serialArray(dis, 0, 1);
						for (int j = 0; j < gameData.levelStates.length; j++) {
							byte l;
							if ((l = dis.readByte()) == 0) {
								gameData.levelStates[j] = null;
								continue;
							}
							gameData.levelStates[j] = new byte[l];
							dis.read(gameData.levelStates[j]);
						}
						byte questCount = dis.readByte();
						gameData.quests = new byte[questCount][5];
						for (int j = 0; j < gameData.quests.length; j++) {
							dis.read(gameData.quests[j]);
						}
						gameData.stopped = false;
						// A fresh Player is built before reading, so no earlier player state
						// carries over.
						gameData.player = new Player(gameData);
						gameData.player.readFrom(dis);
						Sound.enabled = dis.readBoolean();
						gameData.player.turnCount = dis.readShort();
						gameData.levelId = dis.readByte();
						// The level is loaded once levelId and the player state are known and
						// before the objects are read; if loading fails, the loop ends, no further
						// fields are read and false is returned.
						if (!gameData.loadLevel(gameData.stateField(2, 0, false), -1, -1, gameData.player.props[9], true)) {
							break;
						}
						// Each object is appended and then reached by index j, which points to the
						// new object only if the list is empty at this point.
						for (int objectCount = dis.readShort(), j = 0; j < objectCount; j++) {
							GameObject e = new GameObject(gameData);
							gameData.objects.addElement(e);
							((GameObject) gameData.objects.elementAt(j)).readFrom(dis);
							// A negative tableIndex means the object gets no entry from the
							// animations table.
							if (((GameObject) gameData.objects.elementAt(j)).tableIndex >= 0) {
								((GameObject) gameData.objects.elementAt(j)).animation = gameCanvas.animations[((GameObject) gameData.objects
										.elementAt(j)).tableIndex];
							}
						}
						gameData.player.shortcuts = new byte[6];
						dis.read(gameData.player.shortcuts);
						byte l = dis.readByte();
						gameData.player.slotData = new byte[l][8];
						for (int j = 0; j < gameData.player.slotData.length; j++) {
							dis.read(gameData.player.slotData[j]);
						}
						// Uses the first slotData row, so the record needs at least one.
						gameCanvas.placeAt(9, gameData.player.slotData[0][0] - 1 + 9);
						l = dis.readByte();
						gameData.player.inventory = new Vector<byte[]>(l);
						for (int j = 0; j < l; j++) {
							byte[] b2 = new byte[8];
							dis.read(b2);
							gameData.player.inventory.addElement(b2);
						}
						l = dis.readByte();
						gameData.player.potions = new byte[l][4];
						for (int j = 0; j < gameData.player.potions.length; j++) {
							dis.read(gameData.player.potions[j]);
						}
						l = dis.readByte();
						gameData.player.seenItems = new byte[l];
						dis.read(gameData.player.seenItems);
						gameData.player.attrs = (int[]) GameApp.serialArray(dis, 0, 1);
						gameData.player.rank = dis.readShort();
						gameData.player.mapX = dis.readShort();
						l = dis.readByte();
						gameData.titleLevels = new byte[l][2];
						for (int j = 0; j < gameData.titleLevels.length; j++) {
							dis.read(gameData.titleLevels[j]);
						}
						gameData.bestTitleLevels = new byte[8];
						dis.read(gameData.bestTitleLevels);
						gameData.monsterKills = dis.readShort();
						gameData.enemyKills = dis.readShort();
						gameData.bossKills = dis.readShort();
						gameData.animalKills = dis.readShort();
						gameData.potionsUsed = dis.readShort();
						gameData.player.stepCounter = dis.readByte();
						gameData.player.lastAction = dis.readByte();
						gameData.player.money = dis.readInt();
						gameData.player.comboCount = dis.readByte();
						gameData.chapter = dis.readByte();
						l = dis.readByte();
						gameData.player.skillTable = new byte[l][4];
						for (int j = 0; j < gameData.player.skillTable.length; j++) {
							dis.read(gameData.player.skillTable[j]);
						}
						gameData.player.selectedSlot = dis.readByte();
						// posX comes back with the plus-one offset that saveSlot added;
						// setPosition below receives it minus one.
						gameCanvas.posX = dis.readByte();
						gameCanvas.posY = dis.readByte();
						gameCanvas.enableFeature(7);
						gameCanvas.enableFeature(8);
						gameCanvas.enableFeature(9);
						gameCanvas.enableFeature(10);
						gameCanvas.enableFeature(11);
						gameCanvas.enableFeature(12);
						gameCanvas.enableFeature(13);
						gameCanvas.enableFeature(14);
						gameCanvas.setPosition(gameCanvas.posX - 1, gameCanvas.posY);
						l = dis.readByte();
						gameCanvas.switches = new byte[l];
						dis.read(gameCanvas.switches);
						// The camera is centered on the screen position of the tile one step along
						// DIRECTIONS[props[9]] from (props[0], props[1]).
						short[] sPos = new short[2];
						gameData.tileToScreen(
								gameData.player.props[0] + GameField.DIRECTIONS[gameData.player.props[9]][0],
								gameData.player.props[1] + GameField.DIRECTIONS[gameData.player.props[9]][1], sPos);
						gameData.originX = sPos[0];
						gameData.originY = sPos[1];
						gameData.centerCamera(gameData.originX, gameData.originY, false, true);
						// The draw list is rebuilt from scratch, with the player first and then
						// every object.
						gameData.drawList.removeAllElements();
						gameData.addToDrawList(gameData.player);
						for (int j = 0; j < gameData.objects.size(); j++) {
							gameData.addToDrawList((GameObject) gameData.objects.elementAt(j));
						}
						gameData.stateField(0, 4, true);
						gameCanvas.setCommands(9, 9);
						gameCanvas.viewMode = 4;
						gameData.updateTitle(7, false);
						// Success breaks straight out of the record loop; a parse error falls
						// through to the close and break below, so only the first non-empty record
						// is ever tried.
						t = true;
						break;
					} catch (Exception ex) {}
					dis.close();
					break;
				}
			}
			// The store is closed after success or a parse error; if a store call throws, the
			// current t is returned.
			rs.closeRecordStore();
		} catch (Exception ex) {
			return t;
		}
		return t;
	}
}
