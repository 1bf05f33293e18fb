/*
 * Keeps the player's unlocked level and four score and count slots in a singleton, persisted as
 * one record in a MIDP record store named by GameContext. The constructor loads record 1, or
 * writes zeros as the first record when the store is empty. setLevel and setScore write the whole
 * record back. Every load or save opens the store, does its work and closes it in finally, so no
 * handle outlives a call.
 */
package com.valroto.dian;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameContext;

/**
 * 保存游戏数据
 */
public final class SaveData {
    /**
     * Upper bounds for tiers 0 to 2; tierFor maps any score of 6000 or more to tier 3.
     */
    private static int[] scoreThresholds = new int[]{1500, 4000, 6000, 9999};

    // 单例
    private static SaveData instance = null;
    private String storeName = "";
    private RecordStore store = null;

    private int level = 0;
    /**
     * Slot i is written as count then score, after the level int, giving a 36-byte record.
     */
    private int[] scores = new int[4];
    private int[] counts = new int[4];

    public static SaveData getInstance() {
        if (instance == null) {
            instance = new SaveData();
        }
        return instance;
    }

    /**
     * Returns the live array, so edits made through it are only persisted when setLevel or
     * setScore next saves.
     */
    public final int[] getScores() {
        return this.scores;
    }

    public final int[] getCounts() {
        return this.counts;
    }

    private void load() {
        openStore();
        try {
            if (getStore().getNumRecords() == 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(this.level);
                for (int i = 0; i < this.scores.length; ++i) {
                    dos.writeInt(this.counts[i]);
                    dos.writeInt(this.scores[i]);
                }
                byte[] b = baos.toByteArray();
                getStore().addRecord(b, 0, b.length);
            } else {
                byte[] data = getStore().getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                this.level = dis.readInt();

                for (int i = 0; i < this.scores.length; i++) {
                    this.counts[i] = dis.readInt();
                    this.scores[i] = dis.readInt();
                }
            }
        } catch (Exception ignore) {
        } finally {
            closeStore();
        }
    }

    private void save() {
        openStore();

        try {
            // Record 1 is overwritten when it exists; otherwise the first record is added, which
            // is the one load reads.
            if (getStore().getNumRecords() != 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(this.level);
                for (int i = 0; i < this.scores.length; ++i) {
                    dos.writeInt(this.counts[i]);
                    dos.writeInt(this.scores[i]);
                }
                byte[] bytes = baos.toByteArray();
                getStore().setRecord(1, bytes, 0, bytes.length);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(this.level);
                for (int i = 0; i < this.scores.length; ++i) {
                    dos.writeInt(this.counts[i]);
                    dos.writeInt(this.scores[i]);
                }
                byte[] bytes = baos.toByteArray();
                getStore().addRecord(bytes, 0, bytes.length);
            }
        } catch (Exception ignore) {
        } finally {
            closeStore();
        }

    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        // Only levels 1 to 3 that raise the stored level are saved: at level 2, setLevel(3) saves,
        // while 2 or 4 are ignored.
        if (level < 4 && level > 0 && this.level < level) {
            this.level = level;
            save();
        }
    }

    public final boolean setScore(int index, int score) {
        // Negative scores are stored as 0, and a lower score still overwrites a higher one.
        if (score < 0) score = 0;
        this.scores[index] = score;
        save();
        return false;
    }

    private SaveData() {
        storeName = GameContext.getInstance().getStoreName();
        load();
    }

    private void openStore() {
        // Throws before any store access when the name is missing or shorter than 2 characters.
        if (storeName == null || storeName.length() < 2) {
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        }

        try {
            // An already open store is reused rather than opened a second time.
            if (store != null) {
                return;
            }

            this.store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }

            // Clearing the field makes the next getStore or openStore open the store afresh.
            store = null;
        }
    }

    private RecordStore getStore() {
        if (store == null) {
            openStore();
        }
        return store;
    }

    public static int tierFor(int gameScore) {
        for (int i = 0; i < scoreThresholds.length; ++i) {
            // Example: 5000 passes 1500 and 4000 and stops below 6000, giving tier 2.
            if (gameScore < scoreThresholds[i]) {
                return i;
            }
        }
        return scoreThresholds.length - 1;
    }

}
