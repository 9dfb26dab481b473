package jdev;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class SaveMenu {

	private GameEngine gameData;

	private GameCanvas gameCanvas;

	private String saveStoreName = "game";

	protected static String slotNames[] = new String[2];

	private int selectedIndex;

	protected byte lineSpacing;

	private boolean saving = false;

	public SaveMenu(GameEngine gd) {
		gameData = gd;
		gameCanvas = gd.canvas;
		lineSpacing = 0;
		selectedIndex = 0;
	}

	protected final void initSlotNames() {
		slotNames[0] = gameData.texts[81];
		slotNames[1] = gameData.texts[81];
	}

	final boolean saveDefault() {
		boolean t = false;
		RecordStore rs = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			try {
				dos.writeBoolean(gameCanvas.flag);
				dos.writeUTF(slotNames[0]);
				dos.writeUTF(slotNames[1]);
				dos.writeByte(gameCanvas.keyState.length);
				dos.write(gameCanvas.keyState);
				dos.writeByte(gameCanvas.lockState.length);
				dos.write(gameCanvas.lockState);
				dos.writeShort(gameData.turnCount);
				dos.writeByte(gameData.levels.length);
				dos.write(gameData.levels);
				dos.writeByte(gameData.levelExp.length);
				dos.write(gameData.levelExp);
				dos.writeBoolean(SendCanvas.fallbackSent);
				RecordStore.deleteRecordStore(saveStoreName);
			} catch (Exception ex) {}
			dos.close();
			byte[] b = bos.toByteArray();
			rs = RecordStore.openRecordStore(saveStoreName, true);
			rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();
			t = true;
		} catch (Exception ex) {
			t = false;
		}
		return t;
	}

	final void loadDefault() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(saveStoreName, true);
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte b[];
				if (rs.getRecordSize(i) > 0 && (b = rs.getRecord(i)) != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, b.length);
					DataInputStream dis = new DataInputStream(bais);
					try {
						gameCanvas.flag = dis.readBoolean();
						slotNames[0] = dis.readUTF();
						slotNames[1] = dis.readUTF();
						byte l = dis.readByte();
						gameCanvas.keyState = new byte[l];
						dis.read(gameCanvas.keyState);
						l = dis.readByte();
						gameCanvas.lockState = new byte[l];
						dis.read(gameCanvas.lockState);
						gameData.turnCount = dis.readShort();
						l = dis.readByte();
						gameData.levels = new byte[l];
						dis.read(gameData.levels);
						l = dis.readByte();
						gameData.levelExp = new byte[l];
						dis.read(gameData.levelExp);
						SendCanvas.fallbackSent = dis.readBoolean();
					} catch (Exception ex) {}
					dis.close();
				}
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			return;
		}
	}

	final byte runMenu(boolean saveMode) {
		byte prevMode = gameCanvas.mode;
		gameCanvas.mode = 5;
		gameCanvas.redraw();
		gameCanvas.beginInput();
		do {
			int k = gameCanvas.readKey();
			int cur = gameCanvas.readTouch();
			gameCanvas.endInput();
			if (cur != 0) {
				int x = cur >> 16;
				int y = cur & 0xFFFF;
				gameCanvas.setButton(0, 0, GameCanvas.screenHeight - 34, 30, 22, -5);
				gameCanvas.setButton(1, GameCanvas.screenWidth - 34, GameCanvas.screenHeight - 34, 30, 22, -7);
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
						selectedIndex = GameCanvas.moveCursor(selectedIndex, 2, k, 2);
						gameCanvas.redraw();
						break;
					case -6:
					case -5:
					case 53:
						boolean v = false;
						if (saveMode) {
							if (!slotNames[selectedIndex].equals(gameData.texts[81])) {
								// slot already holds a save: ask before overwriting
								saving = true;
								if (MenuScreen.get(gameData).confirm(gameCanvas.getLabel(4, 6), 3)) {
									v = true;
								} else {
									saving = false;
								}
							} else {
								saving = true;
								v = true;
							}
							if (v) {
								v = saveSlot(selectedIndex + 1);
								if (!v) {
									saving = false;
									MenuScreen.get(gameData).showMessage(gameCanvas.getLabel(4, 5), null, 3);
								} else {
									saving = false;
									MenuScreen.get(gameData).showMessage(
											GameCanvas.formatLabel(gameCanvas.labels[4], 4), null, 3);
									slotNames[selectedIndex] = gameData.texts[82 + selectedIndex];
									saveDefault();
								}
								gameCanvas.mode = prevMode;
								gameCanvas.redraw();
								gameData.nextState = 127;
								selectedIndex = 0;
								return 2;
							}
						} else {
							if (!slotNames[selectedIndex].equals(gameData.texts[81])) {
								if (MenuScreen.get(gameData).confirm(gameCanvas.getLabel(4, 8), 3)) {
									gameCanvas.inDialog = true;
									byte retval = 1;
									v = loadSlot(selectedIndex + 1);
									if (!v) {
										if (prevMode == 100) {
											MenuScreen.get(gameData).showMessage(
													GameCanvas.formatLabel(gameCanvas.labels[4], 2), null, 3);
											retval = 2;
										} else {
											gameData.stop = true;
											return retval;
										}
									}
									gameCanvas.inDialog = false;
									gameCanvas.mode = prevMode;
									gameCanvas.redraw();
									gameData.nextState = 127;
									selectedIndex = 0;
									return retval;
								}
							} else {
								MenuScreen.get(gameData).showMessage(
										GameCanvas.formatLabel(gameCanvas.labels[4], 10), null, 3);
							}
						}
						break;
					case -7:
						selectedIndex = 0;
						gameCanvas.mode = prevMode;
						gameCanvas.redraw();
						gameData.nextState = 127;
						return 0;
				}
			}
			gameCanvas.present();
			GameCanvas.sleep(50);
		} while (true);
	}

	protected final void drawMenu(Graphics g) {
		short width = GameCanvas.screenWidth;
		short height = GameCanvas.screenHeight;
		int y = 0;
		int x = 0;
		g.setColor(0x230A04);
		g.fillRect(0, 0, width, height);
		short[] slotPos = new short[2];
		x = (short) ((GameCanvas.screenWidth - 120) / 2);
		y = (short) (GameCanvas.screenHeight / 2 - 60);
		slotPos[0] = (short) ((GameCanvas.screenWidth - 120) / 2);
		slotPos[1] = (short) (GameCanvas.screenHeight / 2 + 10);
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
		if (!slotNames[0].equals(gameData.texts[81])) {
			String str = gameData.levels[0] + "";
			String exp = GameCanvas.formatLabel(gameCanvas.labels[7], gameData.levelExp[0]);
			int lev21 = (50 - (gameCanvas.font.getHeight() << 1)) / 3;
			if (selectedIndex == 0) {
				g.setColor(0xFFFFFF);
				g.drawString("等级" + str, x + 60 - gameCanvas.font.stringWidth("等级" + str) / 2, y + lev21, 0);
				g.drawString(exp, x + 60 - gameCanvas.font.stringWidth(exp) / 2, y + (lev21 << 1)
						+ gameCanvas.font.getHeight(), 0);
			} else {
				g.setColor(0x777777);
				g.drawString("等级" + str, x + 60 - gameCanvas.font.stringWidth("等级" + str) / 2, y + lev21, 0);
				g.drawString(exp, x + 60 - gameCanvas.font.stringWidth(exp) / 2, y + (lev21 << 1)
						+ gameCanvas.font.getHeight(), 0);
			}
		} else {
			if (selectedIndex == 0) {
				g.setColor(0xFFFFFF);
				g.drawString(gameData.texts[81], x + 60 - gameCanvas.font.stringWidth(gameData.texts[81]) / 2, y + 25
						- gameCanvas.font.getHeight() / 2, 0);
			} else {
				g.setColor(0x777777);
				g.drawString(gameData.texts[81], x + 60 - gameCanvas.font.stringWidth(gameData.texts[81]) / 2, y + 25
						- gameCanvas.font.getHeight() / 2, 0);
			}
		}
		if (!slotNames[1].equals(gameData.texts[81])) {
			String str = gameData.levels[1] + "";
			String exp = GameCanvas.formatLabel(gameCanvas.labels[7], gameData.levelExp[1]);
			int lev22 = (50 - (gameCanvas.font.getHeight() << 1)) / 3;
			if (selectedIndex == 0) {
				g.setColor(0x777777);
				g.drawString("等级" + str, slotPos[0] + 60 - gameCanvas.font.stringWidth("等级" + str) / 2, slotPos[1]
						+ lev22, 0);
				g.drawString(exp, slotPos[0] + 60 - gameCanvas.font.stringWidth(exp) / 2, slotPos[1] + (lev22 << 1)
						+ gameCanvas.font.getHeight(), 0);
			} else {
				g.setColor(0xFFFFFF);
				g.drawString("等级" + str, slotPos[0] + 60 - gameCanvas.font.stringWidth("等级" + str) / 2, slotPos[1]
						+ lev22, 0);
				g.drawString(exp, slotPos[0] + 60 - gameCanvas.font.stringWidth(exp) / 2, slotPos[1] + (lev22 << 1)
						+ gameCanvas.font.getHeight(), 0);
			}
		} else {
			if (selectedIndex == 0) {
				g.setColor(0x777777);
				g.drawString(gameData.texts[81], slotPos[0] + 60 - gameCanvas.font.stringWidth(gameData.texts[81]) / 2,
						slotPos[1] + 25 - gameCanvas.font.getHeight() / 2, 0);
			} else {
				g.setColor(0xFFFFFF);
				g.drawString(gameData.texts[81], slotPos[0] + 60 - gameCanvas.font.stringWidth(gameData.texts[81]) / 2,
						slotPos[1] + 25 - gameCanvas.font.getHeight() / 2, 0);
			}
		}
		// hint line only when no dialog is open
		if (MenuScreen.active == null && lineSpacing == 0) {
			g.setColor(0xFFFFFF);
			if (!saving) g.drawString(gameData.texts[82 + selectedIndex],
					width / 2 - gameCanvas.font.stringWidth(gameData.texts[82 + selectedIndex]) / 2, GameCanvas.screenHeight - (GameCanvas.screenHeight / 4), 0);
			else g.drawString("保存中...",
					width / 2 - gameCanvas.font.stringWidth("保存中...") / 2, GameCanvas.screenHeight - (GameCanvas.screenHeight / 4), 0);
		}
		BaseScreen.drawSoftKeys(g, "确定", "返回", 5, GameCanvas.screenHeight, 0xFFFFFF);
	}

	final void drawSeparator(Graphics g, int x, int y, int x2) {
		y += gameCanvas.font.getHeight() / 2;
		g.setColor(0xFFFFFF);
		g.drawLine(x, y - gameCanvas.lineGap / 2 + lineSpacing, x2, y - gameCanvas.lineGap / 2 + lineSpacing);
		g.drawLine(x, y + gameCanvas.lineGap / 2 - lineSpacing, x2, y + gameCanvas.lineGap / 2 - lineSpacing);
	}

	private boolean saveSlot(int slot) {
		RecordStore rs = null;
		boolean t = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			try {
				GameCanvas.serialArray(dos, gameData.counters, 1);
				for (int i = 0; i < gameData.itemSlots.length; i++) {
					if (gameData.itemSlots[i] == null) dos.writeByte(0);
					else {
						dos.writeByte(gameData.itemSlots[i].length);
						dos.write(gameData.itemSlots[i]);
					}
				}
				dos.writeByte(gameData.stats.length);
				for (int i = 0; i < gameData.stats.length; i++) {
					dos.write(gameData.stats[i]);
				}
				gameData.player.writeTo(dos);
				dos.writeBoolean(Sound.enabled);
				dos.writeShort(gameData.player.turnCount);
				dos.writeByte(gameData.level);
				dos.writeShort(gameData.units.size());
				for (int i = 0; i < gameData.units.size(); i++) {
					((Screen) gameData.units.elementAt(i)).writeTo(dos);
				}
				dos.write(gameData.player.equipSlots);
				dos.writeByte(gameData.player.slotData.length);
				for (int i = 0; i < gameData.player.slotData.length; i++) {
					dos.write(gameData.player.slotData[i]);
				}
				dos.writeByte(gameData.player.items.size());
				for (int i = 0; i < gameData.player.items.size(); i++) {
					dos.write((byte[]) gameData.player.items.elementAt(i));
				}
				dos.writeByte(gameData.player.itemStacks.length);
				for (int i = 0; i < gameData.player.itemStacks.length; i++) {
					dos.write(gameData.player.itemStacks[i]);
				}
				dos.writeByte(gameData.player.seenItems.length);
				dos.write(gameData.player.seenItems);
				GameCanvas.serialArray(dos, gameData.player.expState, 1);
				dos.writeShort(gameData.player.rank);
				dos.writeShort(gameData.player.mapX);
				dos.writeByte(gameData.shop.length);
				for (int i = 0; i < gameData.shop.length; i++) {
					dos.write(gameData.shop[i]);
				}
				dos.write(gameData.keys);
				dos.writeShort(gameData.gold);
				dos.writeShort(gameData.hp);
				dos.writeShort(gameData.mp);
				dos.writeShort(gameData.exp);
				dos.writeShort(gameData.score);
				dos.writeByte(gameData.player.stepCounter);
				dos.writeByte(gameData.player.lastAction);
				dos.writeInt(gameData.player.money);
				dos.writeByte(gameData.player.comboCount);
				dos.writeByte(gameData.zone);
				dos.writeByte(gameData.player.skillTable.length);
				for (int i = 0; i < gameData.player.skillTable.length; i++) {
					dos.write(gameData.player.skillTable[i]);
				}
				dos.writeByte(gameData.player.selectedSlot);
				dos.writeByte(gameCanvas.posX + 1);
				dos.writeByte(gameCanvas.posY);
				dos.writeByte(gameCanvas.extra.length);
				dos.write(gameCanvas.extra);
				dos.writeInt(gameData.adjust(0, 0, false));
				dos.writeByte(gameCanvas.viewMode);
				gameData.levels[slot - 1] = gameData.player.info[5];
				gameData.levelExp[slot - 1] = gameData.zone;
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
		}
		return t;
	}

	private boolean loadSlot(int slot) {
		gameData.clearWorld();
		RecordStore rs = null;
		boolean t = false;
		try {
			gameData.loading = true;
			rs = RecordStore.openRecordStore(saveStoreName + slot, true);
			// only the first non-empty record is read
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte b[];
				if (rs.getRecordSize(i) > 0 && (b = rs.getRecord(i)) != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, b.length);
					DataInputStream dis = new DataInputStream(bais);
					try {
						gameData.counters = (int[]) GameCanvas.serialArray(dis, 0, 1);
						for (int j = 0; j < gameData.itemSlots.length; j++) {
							byte l;
							if ((l = dis.readByte()) == 0) {
								gameData.itemSlots[j] = null;
								continue;
							}
							gameData.itemSlots[j] = new byte[l];
							dis.read(gameData.itemSlots[j]);
						}
						byte statCount = dis.readByte();
						gameData.stats = new byte[statCount][5];
						for (int j = 0; j < gameData.stats.length; j++) {
							dis.read(gameData.stats[j]);
						}
						gameData.stop = false;
						gameData.player = new PlayerScreen(gameData);
						gameData.player.readFrom(dis);
						Sound.enabled = dis.readBoolean();
						gameData.player.turnCount = dis.readShort();
						gameData.level = dis.readByte();
						if (!gameData.checkAccess(gameData.adjust(2, 0, false), -1, -1, 0, true)) {
							break;
						}
						for (int enemyCount = dis.readShort(), j = 0; j < enemyCount; j++) {
							Screen e = new Screen(gameData);
							gameData.units.addElement(e);
							((Screen) gameData.units.elementAt(j)).readFrom(dis);
							if (((Screen) gameData.units.elementAt(j)).tableIndex >= 0) {
								((Screen) gameData.units.elementAt(j)).entry = gameCanvas.table[((Screen) gameData.units
										.elementAt(j)).tableIndex];
							}
						}
						gameData.player.equipSlots = new byte[6];
						dis.read(gameData.player.equipSlots);
						byte l = dis.readByte();
						gameData.player.slotData = new byte[l][8];
						for (int j = 0; j < gameData.player.slotData.length; j++) {
							dis.read(gameData.player.slotData[j]);
						}
						gameCanvas.placeAt(9, gameData.player.slotData[0][0] - 1 + 9);
						l = dis.readByte();
						gameData.player.items = new Vector<byte[]>(l);
						for (int j = 0; j < l; j++) {
							byte[] b2 = new byte[8];
							dis.read(b2);
							gameData.player.items.addElement(b2);
						}
						l = dis.readByte();
						gameData.player.itemStacks = new byte[l][4];
						for (int j = 0; j < gameData.player.itemStacks.length; j++) {
							dis.read(gameData.player.itemStacks[j]);
						}
						l = dis.readByte();
						gameData.player.seenItems = new byte[l];
						dis.read(gameData.player.seenItems);
						gameData.player.expState = (int[]) GameCanvas.serialArray(dis, 0, 1);
						gameData.player.rank = dis.readShort();
						gameData.player.mapX = dis.readShort();
						l = dis.readByte();
						gameData.shop = new byte[l][2];
						for (int j = 0; j < gameData.shop.length; j++) {
							dis.read(gameData.shop[j]);
						}
						gameData.keys = new byte[8];
						dis.read(gameData.keys);
						gameData.gold = dis.readShort();
						gameData.hp = dis.readShort();
						gameData.mp = dis.readShort();
						gameData.exp = dis.readShort();
						gameData.score = dis.readShort();
						gameData.player.stepCounter = dis.readByte();
						gameData.player.lastAction = dis.readByte();
						gameData.player.money = dis.readInt();
						gameData.player.comboCount = dis.readByte();
						gameData.zone = dis.readByte();
						l = dis.readByte();
						gameData.player.skillTable = new byte[l][4];
						for (int j = 0; j < gameData.player.skillTable.length; j++) {
							dis.read(gameData.player.skillTable[j]);
						}
						gameData.player.selectedSlot = dis.readByte();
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
						gameCanvas.extra = new byte[l];
						dis.read(gameCanvas.extra);
						short[] sPos = new short[2];
						gameData.locate(
								gameData.player.info[0] + GameEngine.offsets[gameData.player.info[9]][0],
								gameData.player.info[1] + GameEngine.offsets[gameData.player.info[9]][1], sPos);
						gameData.startX = sPos[0];
						gameData.startY = sPos[1];
						gameData.moveTo(gameData.startX, gameData.startY, false, true);
						gameData.sprites.removeAllElements();
						gameData.attachPlayer(gameData.player);
						for (int j = 0; j < gameData.units.size(); j++) {
							gameData.spawnUnit((Screen) gameData.units.elementAt(j));
						}
						gameData.adjust(0, 4, true);
						gameCanvas.viewMode = 4;
						gameData.setFlag(7, false);
						t = true;
						break;
					} catch (Exception ex) {}
					dis.close();
					break;
				}
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			return t;
		}
		return t;
	}
}
