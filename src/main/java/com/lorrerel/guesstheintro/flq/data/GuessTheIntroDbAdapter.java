/*
 * Keeps the quiz's episodes and levels in a two-table SQLite database on the device and answers
 * the game's questions about them. The first open creates both tables and seeds them with a fixed
 * list of episodes and levels. A version change drops and reseeds everything, so saved level
 * states are lost. Readers build lists, counts or scores from cursors, and writers update a
 * level's state or an episode's state. isNewEpisodeOpen links the two by opening the next closed
 * episode once a score meets its required points. Most methods that open the database themselves
 * close it before returning.
 */
package com.lorrerel.guesstheintro.flq.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.GuessTheIntroX;
import com.lorrerel.guesstheintro.flq.states.EpisodeState;
import com.lorrerel.guesstheintro.flq.states.LevelState;
import com.lorrerel.guesstheintro.framework.GuessTheIntroLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * As a SQLiteOpenHelper, it lets the framework call onCreate on first use and onUpgrade when
 * DB_VERSION is higher than the version stored in the file. Both run inside the helper's own
 * transaction, on the db they are given.
 */
public class GuessTheIntroDbAdapter extends SQLiteOpenHelper {

    /* Database basics */
    private static final String DBNAME = "SONGQUIZ_DB";
    /**
     * Raising this number makes the helper call onUpgrade on devices with an older file. onUpgrade
     * drops both tables and reseeds them, which resets every level state.
     */
    private static final int DB_VERSION = 2;
    private static final String TABLE_EPISODES = "episodes";
    private static final String TABLE_LEVELS = "levels";

    /**
     * Episode columns, in the order onCreate declares them. getAllEpisodes reads rows by position
     * 0 to 3, so this order has to stay as it is.
     */
    private static final String E_ID = "id";
    private static final String E_NAME = "name";
    private static final String E_REQPOINTS = "required_points";
    /**
     * Holds an EpisodeState value. isNewEpisodeOpen and getFirstClosedEpisode compare it with
     * EpisodeState.CLOSED and OPEN.
     */
    private static final String E_STATE = "state";

    /**
     * Level columns. The SELECT * readers pass positions 0 to 9 straight to the GuessTheIntroLevel
     * constructor in this order: id, name, image, state, hints, questions, difficulty, wiki,
     * lyrics, episode.
     */
    private static final String L_ID = "id";
    private static final String L_NAME = "name";
    private static final String L_IMAGE = "image";
    /**
     * Holds a LevelState value. The count methods compare it with the literals 0, 1 and 2, so
     * getSolvedLevelsInEpisode and getCountSolvedLevels count alike only while
     * LevelState.NOTSOLVED equals 0.
     */
    private static final String L_STATE = "state";
    private static final String L_HINTS = "hints";
    private static final String L_QUESTIONS = "questions";
    /**
     * Free text that getQuestion and getNumberOfRecords match exactly. The seed data uses only
     * "Song Name" and "easy", so any other value selects no rows.
     */
    private static final String L_DIFFICULTY = "difficulty";
    private static final String L_WIKI = "wiki";
    private static final String L_LYRICS = "lyrics";
    /**
     * Episode id the level belongs to; the per-episode readers filter on it.
     */
    private static final String L_EPISODE = "episode";

    /**
     * Only records the file name and version. The file is opened or created lazily on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public GuessTheIntroDbAdapter(Context context) {
        super(context, DBNAME, null, DB_VERSION);
    }

    /**
     * Runs when the database file has no tables yet. Both restartDatabase methods also call it
     * after dropping the two tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The episode name is an INT column because it stores a string resource id, unlike the
        // level name, which stores resolved text.
        db.execSQL("CREATE TABLE "
                + TABLE_EPISODES
                + " (" + E_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + E_NAME + " INT NOT NULL, "
                + E_REQPOINTS + " INT NOT NULL, "
                + E_STATE + " INT NOT NULL);");

        // The column order here fixes the cursor positions used by every SELECT * reader in this
        // class. Only state has a default, so every other column must be supplied on insert; both
        // createLevel overloads fill all of them.
        db.execSQL("CREATE TABLE "
                + TABLE_LEVELS
                + " (" + L_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + L_NAME + " TEXT NOT NULL, "
                + L_IMAGE + " INT NOT NULL, "
                + L_STATE + " INT NOT NULL DEFAULT 0, "
                + L_HINTS + " INT NOT NULL, "
                + L_QUESTIONS + " INT NOT NULL, "
                + L_DIFFICULTY + " TEXT NOT NULL, "
                + L_WIKI + " INT NOT NULL, "
                + L_LYRICS + " INT NOT NULL, "
                + L_EPISODE + " INT NOT NULL, "
                + "FOREIGN KEY(" + L_EPISODE + ") REFERENCES " + TABLE_EPISODES + "(" + E_ID + ")" + ");");

        // Seeding inside onCreate means a fresh install and every reset start from the same rows.
        insertData(db);

    }

    /**
     * Ignores both version numbers and rebuilds from scratch, so any upgrade discards the progress
     * kept in the level and episode state columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       restartDatabase(db);
    }

    /**
     * Seeds two episode rows and then the level rows in a fixed order. Level ids autoincrement, so
     * insertion order sets them: episode 1's levels get ids 1 to 45, episode 0's get 46 to 90, and
     * episodes 2, 3 and 4 follow with 30 levels each, ending at 180.
     */
    private void insertData(SQLiteDatabase db) {

        /* Episodes */
        createEpisode(db, R.string.ep_00, 0, EpisodeState.OPEN, 0);
        // Ids are passed explicitly instead of being left to AUTOINCREMENT, so the episodes are 0
        // and 1, matching the episode values the levels use. Both start OPEN with 0 required
        // points.
        createEpisode(db, R.string.ep_01, 0, EpisodeState.OPEN, 1);


        /* Levels for the ep1 */
        createLevel(db, R.string.e01x01, 1, 1, R.array.e01x01, R.array.q01x01, "Song Name", R.string.w01x01, R.string.l01x01);
        // Episode 1 levels pass resource ids for wiki and lyrics, so they call the nine-argument
        // createLevel. Their image values run from 1 to 45.
        createLevel(db, R.string.e01x02, 2, 1, R.array.e01x02, R.array.q01x02, "Song Name", R.string.w01x02, R.string.l01x02);
        createLevel(db, R.string.e01x03, 3, 1, R.array.e01x03, R.array.q01x03, "Song Name", R.string.w01x03, R.string.l01x03);
        createLevel(db, R.string.e01x04, 4, 1, R.array.e01x04, R.array.q01x04, "Song Name", R.string.w01x04, R.string.l01x04);
        createLevel(db, R.string.e01x05, 5, 1, R.array.e01x05, R.array.q01x05, "Song Name", R.string.w01x05, R.string.l01x05);
        createLevel(db, R.string.e01x06, 6, 1, R.array.e01x06, R.array.q01x06, "Song Name", R.string.w01x06, R.string.l01x06);
        createLevel(db, R.string.e01x07, 7, 1, R.array.e01x07, R.array.q01x07, "Song Name", R.string.w01x07, R.string.l01x07);
        createLevel(db, R.string.e01x08, 8, 1, R.array.e01x08, R.array.q01x08, "Song Name", R.string.w01x08, R.string.l01x08);
        createLevel(db, R.string.e01x09, 9, 1, R.array.e01x09, R.array.q01x09, "Song Name", R.string.w01x09, R.string.l01x09);
        createLevel(db, R.string.e01x10, 10, 1, R.array.e01x10, R.array.q01x10, "Song Name", R.string.w01x10, R.string.l01x10);
        createLevel(db, R.string.e01x11, 11, 1, R.array.e01x11, R.array.q01x11, "Song Name", R.string.w01x11, R.string.l01x11);
        createLevel(db, R.string.e01x12, 12, 1, R.array.e01x12, R.array.q01x12, "Song Name", R.string.w01x12, R.string.l01x12);
        createLevel(db, R.string.e01x13, 13, 1, R.array.e01x13, R.array.q01x13, "Song Name", R.string.w01x13, R.string.l01x13);
        createLevel(db, R.string.e01x14, 14, 1, R.array.e01x14, R.array.q01x14, "Song Name", R.string.w01x14, R.string.l01x14);
        createLevel(db, R.string.e01x15, 15, 1, R.array.e01x15, R.array.q01x15, "Song Name", R.string.w01x15, R.string.l01x15);
        createLevel(db, R.string.e01x16, 16, 1, R.array.e01x16, R.array.q01x16, "Song Name", R.string.w01x16, R.string.l01x16);
        createLevel(db, R.string.e01x17, 17, 1, R.array.e01x17, R.array.q01x17, "Song Name", R.string.w01x17, R.string.l01x17);
        createLevel(db, R.string.e01x18, 18, 1, R.array.e01x18, R.array.q01x18, "Song Name", R.string.w01x18, R.string.l01x18);
        createLevel(db, R.string.e01x19, 19, 1, R.array.e01x19, R.array.q01x19, "Song Name", R.string.w01x19, R.string.l01x19);
        createLevel(db, R.string.e01x20, 20, 1, R.array.e01x20, R.array.q01x20, "Song Name", R.string.w01x20, R.string.l01x20);
        createLevel(db, R.string.e01x21, 21, 1, R.array.e01x21, R.array.q01x21, "Song Name", R.string.w01x21, R.string.l01x21);
        createLevel(db, R.string.e01x22, 22, 1, R.array.e01x22, R.array.q01x22, "Song Name", R.string.w01x22, R.string.l01x22);
        createLevel(db, R.string.e01x23, 23, 1, R.array.e01x23, R.array.q01x23, "Song Name", R.string.w01x23, R.string.l01x23);
        createLevel(db, R.string.e01x24, 24, 1, R.array.e01x24, R.array.q01x24, "Song Name", R.string.w01x24, R.string.l01x24);
        createLevel(db, R.string.e01x25, 25, 1, R.array.e01x25, R.array.q01x25, "Song Name", R.string.w01x25, R.string.l01x25);
        createLevel(db, R.string.e01x26, 26, 1, R.array.e01x26, R.array.q01x26, "Song Name", R.string.w01x26, R.string.l01x26);
        createLevel(db, R.string.e01x27, 27, 1, R.array.e01x27, R.array.q01x27, "Song Name", R.string.w01x27, R.string.l01x27);
        createLevel(db, R.string.e01x28, 28, 1, R.array.e01x28, R.array.q01x28, "Song Name", R.string.w01x28, R.string.l01x28);
        createLevel(db, R.string.e01x29, 29, 1, R.array.e01x29, R.array.q01x29, "Song Name", R.string.w01x29, R.string.l01x29);
        createLevel(db, R.string.e01x30, 30, 1, R.array.e01x30, R.array.q01x30, "Song Name", R.string.w01x30, R.string.l01x30);
        createLevel(db, R.string.e01x31, 31, 1, R.array.e01x31, R.array.q01x31, "Song Name", R.string.w01x31, R.string.l01x31);
        createLevel(db, R.string.e01x32, 32, 1, R.array.e01x32, R.array.q01x32, "Song Name", R.string.w01x32, R.string.l01x32);
        createLevel(db, R.string.e01x33, 33, 1, R.array.e01x33, R.array.q01x33, "Song Name", R.string.w01x33, R.string.l01x33);
        createLevel(db, R.string.e01x34, 34, 1, R.array.e01x34, R.array.q01x34, "Song Name", R.string.w01x34, R.string.l01x34);
        createLevel(db, R.string.e01x35, 35, 1, R.array.e01x35, R.array.q01x35, "Song Name", R.string.w01x35, R.string.l01x35);
        createLevel(db, R.string.e01x36, 36, 1, R.array.e01x36, R.array.q01x36, "Song Name", R.string.w01x36, R.string.l01x36);
        createLevel(db, R.string.e01x37, 37, 1, R.array.e01x37, R.array.q01x37, "Song Name", R.string.w01x37, R.string.l01x37);
        createLevel(db, R.string.e01x38, 38, 1, R.array.e01x38, R.array.q01x38, "Song Name", R.string.w01x38, R.string.l01x38);
        createLevel(db, R.string.e01x39, 39, 1, R.array.e01x39, R.array.q01x39, "Song Name", R.string.w01x39, R.string.l01x39);
        createLevel(db, R.string.e01x40, 40, 1, R.array.e01x40, R.array.q01x40, "Song Name", R.string.w01x40, R.string.l01x40);
        createLevel(db, R.string.e01x41, 41, 1, R.array.e01x41, R.array.q01x41, "Song Name", R.string.w01x41, R.string.l01x41);
        createLevel(db, R.string.e01x42, 42, 1, R.array.e01x42, R.array.q01x42, "Song Name", R.string.w01x42, R.string.l01x42);
        createLevel(db, R.string.e01x43, 43, 1, R.array.e01x43, R.array.q01x43, "Song Name", R.string.w01x43, R.string.l01x43);
        createLevel(db, R.string.e01x44, 44, 1, R.array.e01x44, R.array.q01x44, "Song Name", R.string.w01x44, R.string.l01x44);
        createLevel(db, R.string.e01x45, 45, 1, R.array.e01x45, R.array.q01x45, "Song Name", R.string.w01x45, R.string.l01x45);


        /* Levels for the ep0 */
        createLevel(db, R.string.e00x01, 1001, 0, R.array.e00x01, R.array.q00x01, "Song Name", R.string.w00x01, R.string.l00x01);
        // Episode 0 levels use the same overload, with image values 1001 to 1045, which are
        // distinct from episode 1's.
        createLevel(db, R.string.e00x02, 1002, 0, R.array.e00x02, R.array.q00x02, "Song Name", R.string.w00x02, R.string.l00x02);
        createLevel(db, R.string.e00x03, 1003, 0, R.array.e00x03, R.array.q00x03, "Song Name", R.string.w00x03, R.string.l00x03);
        createLevel(db, R.string.e00x04, 1004, 0, R.array.e00x04, R.array.q00x04, "Song Name", R.string.w00x04, R.string.l00x04);
        createLevel(db, R.string.e00x05, 1005, 0, R.array.e00x05, R.array.q00x05, "Song Name", R.string.w00x05, R.string.l00x05);
        createLevel(db, R.string.e00x06, 1006, 0, R.array.e00x06, R.array.q00x06, "Song Name", R.string.w00x06, R.string.l00x06);
        createLevel(db, R.string.e00x07, 1007, 0, R.array.e00x07, R.array.q00x07, "Song Name", R.string.w00x07, R.string.l00x07);
        createLevel(db, R.string.e00x08, 1008, 0, R.array.e00x08, R.array.q00x08, "Song Name", R.string.w00x08, R.string.l00x08);
        createLevel(db, R.string.e00x09, 1009, 0, R.array.e00x09, R.array.q00x09, "Song Name", R.string.w00x09, R.string.l00x09);
        createLevel(db, R.string.e00x10, 1010, 0, R.array.e00x10, R.array.q00x10, "Song Name", R.string.w00x10, R.string.l00x10);
        createLevel(db, R.string.e00x11, 1011, 0, R.array.e00x11, R.array.q00x11, "Song Name", R.string.w00x11, R.string.l00x11);
        createLevel(db, R.string.e00x12, 1012, 0, R.array.e00x12, R.array.q00x12, "Song Name", R.string.w00x12, R.string.l00x12);
        createLevel(db, R.string.e00x13, 1013, 0, R.array.e00x13, R.array.q00x13, "Song Name", R.string.w00x13, R.string.l00x13);
        createLevel(db, R.string.e00x14, 1014, 0, R.array.e00x14, R.array.q00x14, "Song Name", R.string.w00x14, R.string.l00x14);
        createLevel(db, R.string.e00x15, 1015, 0, R.array.e00x15, R.array.q00x15, "Song Name", R.string.w00x15, R.string.l00x15);
        createLevel(db, R.string.e00x16, 1016, 0, R.array.e00x16, R.array.q00x16, "Song Name", R.string.w00x16, R.string.l00x16);
        createLevel(db, R.string.e00x17, 1017, 0, R.array.e00x17, R.array.q00x17, "Song Name", R.string.w00x17, R.string.l00x17);
        createLevel(db, R.string.e00x18, 1018, 0, R.array.e00x18, R.array.q00x18, "Song Name", R.string.w00x18, R.string.l00x18);
        createLevel(db, R.string.e00x19, 1019, 0, R.array.e00x19, R.array.q00x19, "Song Name", R.string.w00x19, R.string.l00x19);
        createLevel(db, R.string.e00x20, 1020, 0, R.array.e00x20, R.array.q00x20, "Song Name", R.string.w00x20, R.string.l00x20);
        createLevel(db, R.string.e00x21, 1021, 0, R.array.e00x21, R.array.q00x21, "Song Name", R.string.w00x21, R.string.l00x21);
        createLevel(db, R.string.e00x22, 1022, 0, R.array.e00x22, R.array.q00x22, "Song Name", R.string.w00x22, R.string.l00x22);
        createLevel(db, R.string.e00x23, 1023, 0, R.array.e00x23, R.array.q00x23, "Song Name", R.string.w00x23, R.string.l00x23);
        createLevel(db, R.string.e00x24, 1024, 0, R.array.e00x24, R.array.q00x24, "Song Name", R.string.w00x24, R.string.l00x24);
        createLevel(db, R.string.e00x25, 1025, 0, R.array.e00x25, R.array.q00x25, "Song Name", R.string.w00x25, R.string.l00x25);
        createLevel(db, R.string.e00x26, 1026, 0, R.array.e00x26, R.array.q00x26, "Song Name", R.string.w00x26, R.string.l00x26);
        createLevel(db, R.string.e00x27, 1027, 0, R.array.e00x27, R.array.q00x27, "Song Name", R.string.w00x27, R.string.l00x27);
        createLevel(db, R.string.e00x28, 1028, 0, R.array.e00x28, R.array.q00x28, "Song Name", R.string.w00x28, R.string.l00x28);
        createLevel(db, R.string.e00x29, 1029, 0, R.array.e00x29, R.array.q00x29, "Song Name", R.string.w00x29, R.string.l00x29);
        createLevel(db, R.string.e00x30, 1030, 0, R.array.e00x30, R.array.q00x30, "Song Name", R.string.w00x30, R.string.l00x30);
        createLevel(db, R.string.e00x31, 1031, 0, R.array.e00x31, R.array.q00x31, "Song Name", R.string.w00x31, R.string.l00x31);
        createLevel(db, R.string.e00x32, 1032, 0, R.array.e00x32, R.array.q00x32, "Song Name", R.string.w00x32, R.string.l00x32);
        createLevel(db, R.string.e00x33, 1033, 0, R.array.e00x33, R.array.q00x33, "Song Name", R.string.w00x33, R.string.l00x33);
        createLevel(db, R.string.e00x34, 1034, 0, R.array.e00x34, R.array.q00x34, "Song Name", R.string.w00x34, R.string.l00x34);
        createLevel(db, R.string.e00x35, 1035, 0, R.array.e00x35, R.array.q00x35, "Song Name", R.string.w00x35, R.string.l00x35);
        createLevel(db, R.string.e00x36, 1036, 0, R.array.e00x36, R.array.q00x36, "Song Name", R.string.w00x36, R.string.l00x36);
        createLevel(db, R.string.e00x37, 1037, 0, R.array.e00x37, R.array.q00x37, "Song Name", R.string.w00x37, R.string.l00x37);
        createLevel(db, R.string.e00x38, 1038, 0, R.array.e00x38, R.array.q00x38, "Song Name", R.string.w00x38, R.string.l00x38);
        createLevel(db, R.string.e00x39, 1039, 0, R.array.e00x39, R.array.q00x39, "Song Name", R.string.w00x39, R.string.l00x39);
        createLevel(db, R.string.e00x40, 1040, 0, R.array.e00x40, R.array.q00x40, "Song Name", R.string.w00x40, R.string.l00x40);
        createLevel(db, R.string.e00x41, 1041, 0, R.array.e00x41, R.array.q00x41, "Song Name", R.string.w00x41, R.string.l00x41);
        createLevel(db, R.string.e00x42, 1042, 0, R.array.e00x42, R.array.q00x42, "Song Name", R.string.w00x42, R.string.l00x42);
        createLevel(db, R.string.e00x43, 1043, 0, R.array.e00x43, R.array.q00x43, "Song Name", R.string.w00x43, R.string.l00x43);
        createLevel(db, R.string.e00x44, 1044, 0, R.array.e00x44, R.array.q00x44, "Song Name", R.string.w00x44, R.string.l00x44);
        createLevel(db, R.string.e00x45, 1045, 0, R.array.e00x45, R.array.q00x45, "Song Name", R.string.w00x45, R.string.l00x45);


        /* Levels for the ep2 */
        createLevel(db, R.string.e02x01, 2001, 2, R.array.e02x01, R.array.q02x01, "easy", "http://en.m.wikipedia.org/wiki/");
        // From here on the wiki argument is a String, which selects the eight-argument createLevel
        // that stores 0 for lyrics. Difficulty is "easy" instead of "Song Name".
        createLevel(db, R.string.e02x02, 2002, 2, R.array.e02x02, R.array.q02x02, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x03, 2003, 2, R.array.e02x03, R.array.q02x03, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x04, 2004, 2, R.array.e02x04, R.array.q02x04, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x05, 2005, 2, R.array.e02x05, R.array.q02x05, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x06, 2006, 2, R.array.e02x06, R.array.q02x06, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x07, 2007, 2, R.array.e02x07, R.array.q02x07, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x08, 2008, 2, R.array.e02x08, R.array.q02x08, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x09, 2009, 2, R.array.e02x09, R.array.q02x09, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x10, 2010, 2, R.array.e02x10, R.array.q02x10, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x11, 2011, 2, R.array.e02x11, R.array.q02x11, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x12, 2012, 2, R.array.e02x12, R.array.q02x12, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x13, 2013, 2, R.array.e02x13, R.array.q02x13, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x14, 2014, 2, R.array.e02x14, R.array.q02x14, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x15, 2015, 2, R.array.e02x15, R.array.q02x15, "easy", "http://en.m.wikipedia.org/wiki/");
        // Levels 16 to 30 reuse the hints arrays of levels 1 to 15 but keep their own question
        // arrays.
        createLevel(db, R.string.e02x16, 2016, 2, R.array.e02x01, R.array.q02x16, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x17, 2017, 2, R.array.e02x02, R.array.q02x17, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x18, 2018, 2, R.array.e02x03, R.array.q02x18, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x19, 2019, 2, R.array.e02x04, R.array.q02x19, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x20, 2020, 2, R.array.e02x05, R.array.q02x20, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x21, 2021, 2, R.array.e02x06, R.array.q02x21, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x22, 2022, 2, R.array.e02x07, R.array.q02x22, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x23, 2023, 2, R.array.e02x08, R.array.q02x23, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x24, 2024, 2, R.array.e02x09, R.array.q02x24, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x25, 2025, 2, R.array.e02x10, R.array.q02x25, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x26, 2026, 2, R.array.e02x11, R.array.q02x26, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x27, 2027, 2, R.array.e02x12, R.array.q02x27, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x28, 2028, 2, R.array.e02x13, R.array.q02x28, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x29, 2029, 2, R.array.e02x14, R.array.q02x29, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e02x30, 2030, 2, R.array.e02x15, R.array.q02x30, "easy", "http://en.m.wikipedia.org/wiki/");


        /* Levels for the ep3 */
        createLevel(db, R.string.e03x01, 3001, 3, R.array.e02x01, R.array.q03x01, "easy", "http://en.m.wikipedia.org/wiki/");
        // Episode 3 takes its hints from episode 2's arrays, cycling e02x01 to e02x15 twice, with
        // its own names and question arrays.
        createLevel(db, R.string.e03x02, 3002, 3, R.array.e02x02, R.array.q03x02, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x03, 3003, 3, R.array.e02x03, R.array.q03x03, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x04, 3004, 3, R.array.e02x04, R.array.q03x04, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x05, 3005, 3, R.array.e02x05, R.array.q03x05, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x06, 3006, 3, R.array.e02x06, R.array.q03x06, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x07, 3007, 3, R.array.e02x07, R.array.q03x07, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x08, 3008, 3, R.array.e02x08, R.array.q03x08, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x09, 3009, 3, R.array.e02x09, R.array.q03x09, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x10, 3010, 3, R.array.e02x10, R.array.q03x10, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x11, 3011, 3, R.array.e02x11, R.array.q03x11, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x12, 3012, 3, R.array.e02x12, R.array.q03x12, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x13, 3013, 3, R.array.e02x13, R.array.q03x13, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x14, 3014, 3, R.array.e02x14, R.array.q03x14, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x15, 3015, 3, R.array.e02x15, R.array.q03x15, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x16, 3016, 3, R.array.e02x01, R.array.q03x16, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x17, 3017, 3, R.array.e02x02, R.array.q03x17, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x18, 3018, 3, R.array.e02x03, R.array.q03x18, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x19, 3019, 3, R.array.e02x04, R.array.q03x19, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x20, 3020, 3, R.array.e02x05, R.array.q03x20, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x21, 3021, 3, R.array.e02x06, R.array.q03x21, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x22, 3022, 3, R.array.e02x07, R.array.q03x22, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x23, 3023, 3, R.array.e02x08, R.array.q03x23, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x24, 3024, 3, R.array.e02x09, R.array.q03x24, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x25, 3025, 3, R.array.e02x10, R.array.q03x25, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x26, 3026, 3, R.array.e02x11, R.array.q03x26, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x27, 3027, 3, R.array.e02x12, R.array.q03x27, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x28, 3028, 3, R.array.e02x13, R.array.q03x28, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x29, 3029, 3, R.array.e02x14, R.array.q03x29, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e03x30, 3030, 3, R.array.e02x15, R.array.q03x30, "easy", "http://en.m.wikipedia.org/wiki/");


        /* Levels for the ep4 */
        createLevel(db, R.string.e04x01, 4001, 4, R.array.e02x01, R.array.q04x01, "easy", "http://en.m.wikipedia.org/wiki/");
        // Episode 4 repeats episode 3's hints pattern. Its image values continue the per-episode
        // numbering from 4001.
        createLevel(db, R.string.e04x02, 4002, 4, R.array.e02x02, R.array.q04x02, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x03, 4003, 4, R.array.e02x03, R.array.q04x03, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x04, 4004, 4, R.array.e02x04, R.array.q04x04, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x05, 4005, 4, R.array.e02x05, R.array.q04x05, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x06, 4006, 4, R.array.e02x06, R.array.q04x06, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x07, 4007, 4, R.array.e02x07, R.array.q04x07, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x08, 4008, 4, R.array.e02x08, R.array.q04x08, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x09, 4009, 4, R.array.e02x09, R.array.q04x09, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x10, 4010, 4, R.array.e02x10, R.array.q04x10, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x11, 4011, 4, R.array.e02x11, R.array.q04x11, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x12, 4012, 4, R.array.e02x12, R.array.q04x12, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x13, 4013, 4, R.array.e02x13, R.array.q04x13, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x14, 4014, 4, R.array.e02x14, R.array.q04x14, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x15, 4015, 4, R.array.e02x15, R.array.q04x15, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x16, 4016, 4, R.array.e02x01, R.array.q04x16, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x17, 4017, 4, R.array.e02x02, R.array.q04x17, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x18, 4018, 4, R.array.e02x03, R.array.q04x18, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x19, 4019, 4, R.array.e02x04, R.array.q04x19, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x20, 4020, 4, R.array.e02x05, R.array.q04x20, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x21, 4021, 4, R.array.e02x06, R.array.q04x21, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x22, 4022, 4, R.array.e02x07, R.array.q04x22, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x23, 4023, 4, R.array.e02x08, R.array.q04x23, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x24, 4024, 4, R.array.e02x09, R.array.q04x24, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x25, 4025, 4, R.array.e02x10, R.array.q04x25, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x26, 4026, 4, R.array.e02x11, R.array.q04x26, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x27, 4027, 4, R.array.e02x12, R.array.q04x27, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x28, 4028, 4, R.array.e02x13, R.array.q04x28, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x29, 4029, 4, R.array.e02x14, R.array.q04x29, "easy", "http://en.m.wikipedia.org/wiki/");
        createLevel(db, R.string.e04x30, 4030, 4, R.array.e02x15, R.array.q04x30, "easy", "http://en.m.wikipedia.org/wiki/");

    }

    /**
     * Inserts one episode to the database
     *
     * @param reqpoints required points
     */
    private void createEpisode(SQLiteDatabase db, int name, int reqpoints, int state, int id) {
        // Sets the id explicitly. If that id already exists, db.insert returns -1 instead of
        // throwing, and that result is not read here, so the duplicate row is not added.
        ContentValues values = new ContentValues();
        values.put(E_NAME, name);
        values.put(E_REQPOINTS, reqpoints);
        values.put(E_STATE, state);
        values.put(E_ID, id);
        db.insert(TABLE_EPISODES, null, values);
    }

    /**
     *
     * Open or close an episode with id from user
     *
     * @param unlocked use 1 to unlock this ep
     * @return boolean
     */
    public boolean unlockEpisode(int episodeID, int unlocked){
        // Stores the given value as the episode state without a range check, so any int is
        // written. The id is a Java int placed straight into the WHERE clause. The result is true
        // when at least one row changed and false for an unknown id.
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(E_STATE, unlocked);
        return db.update(TABLE_EPISODES, values, E_ID+"="+episodeID, null)>0;
    }

    /**
     * Inserts one level to the database
     */
    private void createLevel(SQLiteDatabase db, int name, int image, int episode, int hints, int questions, String difficulty, String wiki) {
        // Resolves the name through GuessTheIntroX.context at insert time, so that static context
        // must already be set when onCreate runs. The stored text is in the language active at
        // that moment; later locale changes do not rename rows.
        ContentValues values = new ContentValues();
        values.put(L_NAME, GuessTheIntroX.context.getResources().getString(name));
        values.put(L_IMAGE, image);
        values.put(L_EPISODE, episode);
        values.put(L_HINTS, hints);
        values.put(L_QUESTIONS, questions);
        // Every seeded level starts unsolved. Afterwards, updateLevelState is the method in this
        // class that changes it.
        values.put(L_STATE, LevelState.NOTSOLVED);
        values.put(L_DIFFICULTY, difficulty);
        values.put(L_WIKI, wiki);
        // These levels have no lyric line; 0 fills the NOT NULL column.
        values.put(L_LYRICS, 0);
        db.insert(TABLE_LEVELS, null, values);
    }

    /**
     * Same as the other overload, but takes wiki and lyrics as resource ids and stores the ids
     * unresolved.
     */
    private void createLevel(SQLiteDatabase db, int name, int image, int episode, int hints, int questions, String difficulty, int wiki, int lyrics) {
        ContentValues values = new ContentValues();
        values.put(L_NAME, GuessTheIntroX.context.getResources().getString(name));
        values.put(L_IMAGE, image);
        values.put(L_EPISODE, episode);
        values.put(L_HINTS, hints);
        values.put(L_QUESTIONS, questions);
        values.put(L_STATE, LevelState.NOTSOLVED);
        values.put(L_DIFFICULTY, difficulty);
        values.put(L_WIKI, wiki);
        values.put(L_LYRICS, lyrics);
        db.insert(TABLE_LEVELS, null, values);
    }

    /**
     * Returns a list with all episodes
     *
     * @return list
     */
    public List<GuessTheIntroEpisode> getAllEpisodes() {
        // Builds one GuessTheIntroEpisode per row from positions 0 to 3: id, name resource id,
        // required points and state. An empty table gives an empty list. There is no ORDER BY, so
        // the order is whatever SQLite returns.
        List<GuessTheIntroEpisode> episodeList = new ArrayList<GuessTheIntroEpisode>();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_EPISODES;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                GuessTheIntroEpisode episode = new GuessTheIntroEpisode(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getInt(3));
                episodeList.add(episode);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database. The list holds values already read out, so it
        // stays usable after both are closed.
        cursor.close();
        // Closing here means the next call reopens the database through the helper.
        db.close();
        return episodeList;
    }

    /**
     * Require episode number
     * <p/>
     * Returns a list with all levels in the episode number
     *
     * @return list
     */
    public List<GuessTheIntroLevel> getLevelsInEpisode(int episodeId) {
        // Binds the episode id as a string. The INT column's affinity converts it back to a number
        // for the comparison, so "1" matches rows stored as 1. An id without levels returns an
        // empty list.
        List<GuessTheIntroLevel> levelList = new ArrayList<GuessTheIntroLevel>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_LEVELS + " where " + L_EPISODE + " = ?", new String[]{Integer.toString(episodeId)});
        if (cursor.moveToFirst()) {
            do {
                // getString is used for positions 1 and 6, the two TEXT columns; the other
                // positions are read as ints.
                GuessTheIntroLevel level = new GuessTheIntroLevel(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9));
                levelList.add(level);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return levelList;
    }

    /**
     * Require episode number
     * <p/>
     * Returns a score in the episode number: the sum of the level states, skipping levels with state 4
     *
     * @return score
     */
    public int getScoreInEpisode(int episodeId) {
        // Adds each level's state value to the total, so the score depends on the numeric values
        // of LevelState. For example, states 2, 1 and 0, none equal to LevelState.RESOLVED, give
        // 3. A level whose state equals RESOLVED adds nothing, and an episode with no levels
        // scores 0.
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the state column is selected, so position 0 is the state.
        Cursor cursor = db.rawQuery("SELECT " + L_STATE + " FROM " + TABLE_LEVELS + " where " + L_EPISODE + " = ?", new String[]{Integer.toString(episodeId)});
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(0)!=LevelState.RESOLVED)
                    result += cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Require episode number
     * <p/>
     * Returns the number of levels in the episode whose state isn't 0
     *
     * @return number of solved levels
     */
    public int getSolvedLevelsInEpisode(int episodeId) {
        // Counts in Java rather than in SQL. Every row whose state differs from
        // LevelState.NOTSOLVED adds 1 whatever its value, so a RESOLVED level counts here even
        // though getScoreInEpisode skips it.
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + L_STATE + " FROM " + TABLE_LEVELS + " where " + L_EPISODE + " = ?", new String[]{Integer.toString(episodeId)});
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(0)!=LevelState.NOTSOLVED)
                    result++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Returns a list with all levels
     *
     * @return list of all levels
     */
    public List<GuessTheIntroLevel> getAllLevels() {
        // Same row mapping as getLevelsInEpisode without the episode filter. With the seed data
        // that is all 180 levels, in no guaranteed order.
        List<GuessTheIntroLevel> levelList = new ArrayList<GuessTheIntroLevel>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_LEVELS, null);
        if (cursor.moveToFirst()) {
            do {
                GuessTheIntroLevel level = new GuessTheIntroLevel(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9));
                levelList.add(level);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return levelList;
    }


    /**
     * count(*) always yields exactly one row, even on an empty table, so moveToFirst succeeds and
     * getInt(0) returns 0 in that case.
     */
    public int getCountLevels() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCount = db.rawQuery("SELECT count(*) FROM " + TABLE_LEVELS, null);
        mCount.moveToFirst();
        int count = mCount.getInt(0);
        mCount.close();
        return count;
    }


    /**
     * Table-wide, SQL version of getSolvedLevelsInEpisode. A level in any nonzero state counts,
     * including those counted by the two star methods below.
     */
    public int getCountSolvedLevels() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCount = db.rawQuery("SELECT count(*) FROM " + TABLE_LEVELS + " WHERE state!= 0", null);
        mCount.moveToFirst();
        int count = mCount.getInt(0);
        mCount.close();
        return count;
    }

    /**
     * Counts levels whose state is exactly 2 across all episodes. The literal is written into the
     * SQL rather than taken from LevelState.
     */
    public int getCountSolvedLevel2Stars() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCount = db.rawQuery("SELECT count(*) FROM " + TABLE_LEVELS + " WHERE state= 2", null);
        mCount.moveToFirst();
        int count = mCount.getInt(0);
        mCount.close();
        return count;
    }

    /**
     * Same as getCountSolvedLevel2Stars, for state 1. Combined with it, levels in other nonzero
     * states equal getCountSolvedLevels minus both counts: 10 solved, 4 at state 2 and 3 at state
     * 1 leave 3.
     */
    public int getCountSolvedLevel1Stars() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCount = db.rawQuery("SELECT count(*) FROM " + TABLE_LEVELS + " WHERE state= 1", null);
        mCount.moveToFirst();
        int count = mCount.getInt(0);
        mCount.close();
        return count;
    }

    /**
     * Required level class
     * <p/>
     * Update database record with new state
     */
    public void updateLevelState(GuessTheIntroLevel l) {
        // Writes only the state column, matched by the level's id; the object's other fields are
        // not stored. An id with no row updates nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(L_STATE, l.getState() );
        db.update(TABLE_LEVELS, values, L_ID+" = ?", new String[] { String.valueOf(l.getId())});
        db.close();
    }

    /**
     * Method is checking if next episode has to be opened.
     * <p/>
     * Required score
     *
     * @return open new episode
     */
    public boolean isNewEpisodeOpen(int actScore) {
        // This lookup runs before this method opens its own handle; getFirstClosedEpisode opens
        // and closes the database itself. When no episode is closed, it returns -1.
        int nextEpisode = getFirstClosedEpisode();
        int dbRes = 0;
        int state = EpisodeState.OPEN;
        SQLiteDatabase db = this.getReadableDatabase();
        // With an id of -1 the cursor is empty, so dbRes stays 0, state keeps its OPEN default and
        // the method returns false.
        Cursor cursor = db.rawQuery("SELECT " + E_REQPOINTS + " ," + E_STATE + " FROM " + TABLE_EPISODES + " where " + E_ID + " = ?", new String[]{Integer.toString(nextEpisode)});
        if (cursor.moveToFirst()) {
            dbRes = cursor.getInt(0);
            state = cursor.getInt(1);
        }
        cursor.close();
        db.close();
        // The next episode opens once the score reaches its required points. With 50 required, a
        // score of 60 gives -10 and a score of 50 gives 0, and both open it; a score of 49 gives 1
        // and leaves it closed.
        if (state == EpisodeState.CLOSED) {
            if ((dbRes - actScore) <= 0) {
                // Runs after the cursor and database above are closed; openNextEpisode gets its
                // own writable handle.
                openNextEpisode(nextEpisode);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns first Episode number that is closed.
     *
     * @return episode id, or -1 when none is closed
     */
    private int getFirstClosedEpisode() {
        // Without ORDER BY, "first" is the first closed row SQLite returns, not necessarily the
        // lowest id. The seed data creates both episodes OPEN, so a closed one exists only after
        // some state is changed, for example through unlockEpisode.
        int dbRes = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        // The CLOSED constant is bound as a string, and the column's affinity turns it back into
        // an integer for the comparison.
        Cursor cursor = db.rawQuery("SELECT " + E_ID + " FROM " + TABLE_EPISODES + " where " + E_STATE + " = ?", new String[]{Integer.toString(EpisodeState.CLOSED)});
        if (cursor.moveToFirst()) {
            dbRes = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return dbRes;
    }

    /**
     * Opens episode from the episodeID
     *
     * @param episodeId episode to open
     */
    private void openNextEpisode(int episodeId) {
        // Sets the state to EpisodeState.OPEN whatever its current value. An id with no row
        // changes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(E_STATE, EpisodeState.OPEN);
        db.update(TABLE_EPISODES, values, E_ID+" = ?", new String[] { String.valueOf(episodeId)});
        db.close();
    }

    /**
     * Picks 4 different random levels of the difficulty; the first one is the answer
     *
     * @return random object question
     */
    public GuessTheIntroQuestion getQuestion(String difficullty) {
        // Requires at least four rows with the given difficulty, which getNumberOfRecords can
        // check first. With zero rows, rand.nextInt(0) throws IllegalArgumentException. The loop
        // below ends only after four different positions have produced levels.
        List<GuessTheIntroLevel> levelList = new ArrayList<GuessTheIntroLevel>();
        List<Integer> randomList = new ArrayList<Integer>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Selects full rows so each chosen position can be turned into a GuessTheIntroLevel. Only
        // the names and the first level's image are used afterwards.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_LEVELS + " where " + L_DIFFICULTY + " = ?", new String[]{difficullty});
        /* Get randomly 4 records*/
        Random rand = new Random();
        // randomList remembers the positions already drawn, so the four levels come from four
        // different rows. Drawing a position that was already taken adds nothing, and the loop
        // draws again.
        while (levelList.size() < 4) {
            int position = rand.nextInt(cursor.getCount());
            if (!randomList.contains(position)) {
                randomList.add(position);
                // Positions come from nextInt(count), so they lie between 0 and count-1 and
                // moveToPosition succeeds for each one.
                if (cursor.moveToPosition(position)) {
                    GuessTheIntroLevel level = new GuessTheIntroLevel(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getInt(3),
                            cursor.getInt(4),
                            cursor.getInt(5),
                            cursor.getString(6),
                            cursor.getInt(7),
                            cursor.getInt(8),
                            cursor.getInt(9));
                    levelList.add(level);
                }
            }
        }
        cursor.close();
        db.close();
        // Logs the name of the level that is the answer.
        GuessTheIntroLogger.log("DB: GETQUESTION: " + levelList.get(0).getName());
        // Element 0 is the answer: its name is the first argument and its image is passed along.
        // The next three names are the other choices, so the answer always comes first in the
        // constructor's arguments.
        return new GuessTheIntroQuestion(levelList.get(0).getName(), levelList.get(1).getName(), levelList.get(2).getName(), levelList.get(3).getName(), levelList.get(0).getImage());
    }

    /**
     * Returns number of records for the difficulty
     *
     * @return number
     */
    public int getNumberOfRecords(String difficullty) {
        // Runs the same filtered query as getQuestion and reads cursor.getCount, so its result
        // shows whether getQuestion can find four rows. The seed data holds 90 "easy" rows and 90
        // "Song Name" rows.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_LEVELS + " where " + L_DIFFICULTY + " = ?", new String[]{difficullty});
        int count = cursor.getCount();
        /* Get number of records for the specific category*/
        GuessTheIntroLogger.log("DB: NUMBER OF RECORDS " + count);
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Restart database
     */
    public void restartDatabase() {
        // Drops levels before episodes; levels is the table whose foreign key points at episodes.
        // onCreate then recreates and reseeds both tables, so all level states and episode states
        // go back to their seed values.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "
                + TABLE_LEVELS);
        db.execSQL("DROP TABLE IF EXISTS "
                + TABLE_EPISODES);
        onCreate(db);
        db.close();
    }

    /**
     * Restart database from parameter
     */
    public void restartDatabase(SQLiteDatabase db) {
        // Variant for a database the caller has already opened, as onUpgrade does. It does not
        // close db and leaves that to whoever opened it.
        db.execSQL("DROP TABLE IF EXISTS "
                + TABLE_LEVELS);
        db.execSQL("DROP TABLE IF EXISTS "
                + TABLE_EPISODES);
        onCreate(db);
    }

    /**
     * Returns array list of all level names, each cut at the first comma, sorted by name
     * @return ArrayList names
     */
    public ArrayList<String> getAllLevelNames() {
        // Collects every level name into a list, sorted and cut down as below. An empty table
        // gives an empty list.
        ArrayList<String> levelList = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        // ORDER BY uses the literal column name, which equals L_NAME. Text is compared with
        // SQLite's default BINARY collation, so uppercase letters sort before lowercase. Sorting
        // uses the full stored name, before any cutting.
        Cursor cursor = db.rawQuery("SELECT " + L_NAME + " FROM " + TABLE_LEVELS + " ORDER BY name ASC", null);
        if (cursor.moveToFirst()) {
            do {
               // Keeps only the text before the first comma: "Alpha, Beta" becomes "Alpha", and a
               // name without a comma is kept whole. A name that starts with a comma gives an
               // empty entry. Duplicates after cutting are kept, so two names with the same prefix
               // give two equal entries.
               String[] newStr = cursor.getString(0).split(",");
               levelList.add(newStr[0]);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return levelList;
    }

}
