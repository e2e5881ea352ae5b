/*
 * Lets the user browse, open, overwrite and delete saved cards, each holding a date, time, place
 * and sex, together with the nested groups that hold them; both live in two SQLite files. The
 * location is depth, parentId and the static parentIds and parentNames, mirrored into CalcState,
 * and buildParentPath turns it into the parent key every query filters on. loadCards reads groups,
 * then cards, under that key into the items list shown by CardAdapter and into parallel card
 * arrays. Groups come first, so a list position minus the group count is a card index.
 * handleAction then writes through saveCard, saveGroup or direct deletes.
 */
package com.fenvatra.bazicalc;

import util.HtmlUtil;

import app.actions.CalcState;
import app.actions.CardAdapter;
import app.actions.CardItem;
import app.actions.CardsClickListener;
import app.actions.EmailDialogFragment;
import app.actions.SolarTerms;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class FastSaveCards extends AppCompatActivity {
    public static final int INITIAL_LEVEL = 0;
    /**
     * Group ids gathered by collectChildren, index-aligned with nestedGroupParents; action 5 of
     * handleAction deletes each id and parent pair.
     */
    public ArrayList nestedGroupIds;
    /**
     * Opened and closed around each use rather than held open between methods.
     */
    public SQLiteDatabase groupsDb;
    public ImageView addCardButton;
    public ImageView addGroupButton;
    public String userEmail;
    /**
     * Row count of the last successful group query; actions 1 and 2 subtract it from a list
     * position to get a card index. A failed query leaves the previous value.
     */
    public int groupQueryCount;
    /**
     * Groups actually added to items by the last loadCards (0 if the query failed); action 3
     * subtracts this one instead.
     */
    public int groupCount;
    /**
     * Cards added to items by the last loadCards.
     */
    public int cardCount;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public SharedPreferences.Editor editor;
    public int state;
    public Drawable groupIcon;
    public Drawable groupSecondIcon;
    public Drawable cardIcon;
    public Drawable cardSecondIcon;
    /**
     * Parallel per-card arrays indexed by card position in query order. loadCards sizes them to
     * the row count plus one, so with no cards each still has one default slot.
     */
    public int[] cardIds;
    public String[] cardInfos;
    public String[] cardDopStr1;
    public int[] cardDays;
    public int[] cardMonths;
    public int[] cardYears;
    public int[] cardHours;
    public int[] cardMinutes;
    public String[] cardTowns;
    public double[] cardUtcs;
    public double[] cardLats;
    public double[] cardLngs;
    public int[] cardSexes;
    public String[] cardZones;
    public double[] cardRealUtcs;
    public double[] cardDopReal1;
    /**
     * Maps each group's list position (0, 1, ...) to its stored group id.
     */
    public HashMap groupIdsByPosition;
    /**
     * Maps each card position to the same number, since loadCards renumbers stored ids to match
     * positions.
     */
    public HashMap cardIdsByPosition;
    /**
     * Parent keys paired index by index with nestedGroupIds; a group id alone is not enough,
     * because ids repeat under different parents.
     */
    public ArrayList nestedGroupParents;
    public ArrayList items;
    /**
     * Card ids from collectChildren, paired by index with the parent keys in nestedCardParents.
     */
    public ArrayList nestedCardIds;
    public ArrayList nestedCardParents;
    public SQLiteDatabase cardsDb;
    public Toast toast;
    /**
     * Clickable title showing the current group's name, or rootTitle at the top level.
     */
    public TextView parentText;
    public final String rootTitle = "Хранилище карт";
    public final String separator = "\t";
    /**
     * Id of the group whose contents are shown; buildParentPath appends it last.
     */
    public int parentId;
    /**
     * Number of ancestor levels stored in parentIds (levels 1 to depth); 0 means the top level.
     */
    public int depth;
    public String title;
    /**
     * Static, so they outlive this activity. They are created with 10 slots only when the activity
     * opens at depth 0; index 0 is never read by buildParentPath.
     */
    public static int[] parentIds;
    public static String[] parentNames;
    /**
     * Running totals added to by collectChildren; nothing in this class resets them.
     */
    public int cardTotal;
    public int groupTotal;
    // The cloud reply as a number (-1 when it is none), set by BackgroundTask for TaskRunnable.
    public int cloudReply;

    public final void scrollToPosition(int position) {
        // Positions at or past the adapter's getItemCount() are clamped to one below it.
        if (position >= this.recyclerView.getAdapter().getItemCount()) {
            position = this.recyclerView.getAdapter().getItemCount() - 1;
        }
        // Only positive positions are passed on, so 0, and the -1 produced when getItemCount() is 0, never
        // scroll.
        if (position > 0) {
            this.layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Shows an EmailDialogFragment with the upload title, the upload icon, code 10 and the given
     * texts, under the tag "dialogUpload".
     */
    public final void showUploadDialog(String message, String details) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu_upload);
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = new EmailDialogFragment("Сохранение данных на сервер", 10, drawable, message, details);
        dialog.show(fragmentManager, "dialogUpload");
    }

    /**
     * Changes the id of the card matching oldId and the current parent key to newId; loadCards
     * uses it to renumber rows.
     */
    public final void updateCardId(int oldId, int newId) {
        // Each call opens and closes its own connection, leaving the one loadCards reads with open.
        SQLiteDatabase cardsDb = openOrCreateDatabase("bazicards.db", 0, null);
        String parent = buildParentPath();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.valueOf(newId));
        cardsDb.update("cards", contentValues, "id=" + oldId + " AND parent='" + parent + "'", null);
        cardsDb.close();
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override // AppCompatActivity, android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fastsave_cards);
        // An empty string stands for no saved email.
        this.userEmail = PreferenceManager.getDefaultSharedPreferences(this).getString("EMAIL", "");
        this.addCardButton = (ImageView) findViewById(R.id.addCardButton);
        this.addGroupButton = (ImageView) findViewById(R.id.addGroovpButton);
        this.addCardButton.setOnClickListener(new CardsClickListener(this, 4));
        this.addGroupButton.setOnClickListener(new CardsClickListener(this, 3));
        this.groupIcon = getResources().getDrawable(R.drawable.fold_blue24);
        this.groupSecondIcon = getResources().getDrawable(R.drawable.card24);
        this.cardIcon = getResources().getDrawable(R.drawable.magic24);
        this.cardSecondIcon = getResources().getDrawable(R.drawable.card24);
        this.parentText = (TextView) findViewById(R.id.parentText);
        this.parentText.setOnClickListener(new CardsClickListener(this, 2));
        // Resumes at the group and depth last recorded in CalcState, so navigation survives
        // reopening the screen.
        this.parentId = CalcState.currentGroupId;
        int currentDepth = CalcState.groupDepth;
        this.depth = currentDepth;
        // At the top level the ancestor arrays start fresh; deeper, the static arrays are kept
        // because they still describe the path.
        if (currentDepth == 0) {
            this.parentIds = new int[10];
            this.parentNames = new String[10];
        }
        // Reopened inside a group (the arrays are static, e.g. after a rotation), the title is its name.
        this.parentText.setText(currentDepth == 0 ? this.rootTitle : parentNames[currentDepth]);
        ((ImageButton) findViewById(R.id.imageButton_earth)).setOnClickListener(new CardsClickListener(this, 1));
        ((Button) findViewById(R.id.gotomainbtn)).setOnClickListener(new CardsClickListener(this, 5));
        ((Button) findViewById(R.id.postbtn)).setOnClickListener(new CardsClickListener(this, 0));
        // Fills the list for the restored location.
        loadCards();
    }

    // Parent key: the id of every level, zero-padded to three digits, followed by the current group id.
    public final String buildParentPath() {
        String path = "";
        // Example: depth 2 with parentIds[1]=3 and parentIds[2]=15, and parentId 120, gives "003"
        // + "015" + "120" = "003015120"; the top level with parentId 0 gives "000". Ids of 1000 or
        // more get no padding and widen the key.
        for (int level = 1; level <= this.depth; level++) {
            int levelId = this.parentIds[level];
            if (levelId < 10) {
                path = HtmlUtil.concat(path, "00");
            } else if (levelId < 100) {
                path = HtmlUtil.concat(path, "0");
            }
            path = path + this.parentIds[level];
        }
        int currentId = this.parentId;
        if (currentId < 10) {
            path = HtmlUtil.concat(path, "00");
        } else if (currentId < 100) {
            path = HtmlUtil.concat(path, "0");
        }
        return path + this.parentId;
    }

    /**
     * Rebuilds items, both position maps and the card arrays from scratch for the current parent
     * key, then sets a new CardAdapter and LinearLayoutManager on each call.
     */
    public final void loadCards() {
        this.items = new ArrayList();
        int cardPosition = 0;
        this.groupsDb = openOrCreateDatabase("bazigroops.db", 0, null);
        String parent = buildParentPath();
        this.groupIdsByPosition = new HashMap();
        int groupPosition = 0;
        try {
            // Groups are read first, so they occupy positions 0 to groupCount-1 and cards follow
            // them.
            Cursor groupCursor = this.groupsDb.rawQuery("select id, name from groops where parent = '" + parent + "'", null);
            this.groupQueryCount = groupCursor.getCount();
            while (groupCursor.moveToNext()) {
                int groupId = groupCursor.getInt(0);
                String name = groupCursor.getString(1);
                this.groupIdsByPosition.put(groupPosition, Integer.valueOf(groupId));
                this.items.add(new CardItem(this.groupIcon, this.groupSecondIcon, "", name, "", Boolean.TRUE));
                groupPosition++;
            }
            groupCursor.close();
        } catch (Exception e) {
            // Reached when the query fails, as on a fresh database without the groops table; the
            // table is created and the list keeps any groups added before the failure.
            this.groupsDb.execSQL("CREATE TABLE IF NOT EXISTS groops (id INTEGER,name TEXT,parent TEXT,dopStr1 TEXT,dopStr2 TEXT,dopInt1 INT,dopInt2 INT,dopReal1 REAL,dopReal2 REAL)");
        }
        this.groupsDb.close();
        this.groupCount = groupPosition;
        String cardParent = buildParentPath();
        this.cardsDb = openOrCreateDatabase("bazicards.db", 0, null);
        this.cardIdsByPosition = new HashMap();
        try {
            Cursor cardCursor = this.cardsDb.rawQuery("select id, info, day, month, year, hour, minutes, town, utc, lat, lng, sex, zone, realutc, dopreal1, dopstr1 from cards where parent='" + cardParent + "'", null);
            // One spare slot beyond the row count; with zero rows each array has length 1.
            int size = cardCursor.getCount() + 1;
            this.cardIds = new int[size];
            this.cardInfos = new String[size];
            this.cardDopStr1 = new String[size];
            this.cardDays = new int[size];
            this.cardMonths = new int[size];
            this.cardYears = new int[size];
            this.cardHours = new int[size];
            this.cardMinutes = new int[size];
            this.cardTowns = new String[size];
            this.cardUtcs = new double[size];
            this.cardLats = new double[size];
            this.cardLngs = new double[size];
            this.cardSexes = new int[size];
            this.cardZones = new String[size];
            this.cardRealUtcs = new double[size];
            this.cardDopReal1 = new double[size];
            while (cardCursor.moveToNext()) {
                this.cardIds[cardPosition] = cardCursor.getInt(0);
                this.cardInfos[cardPosition] = cardCursor.getString(1);
                this.cardDays[cardPosition] = cardCursor.getInt(2);
                this.cardMonths[cardPosition] = cardCursor.getInt(3);
                this.cardYears[cardPosition] = cardCursor.getInt(4);
                this.cardHours[cardPosition] = cardCursor.getInt(5);
                this.cardMinutes[cardPosition] = cardCursor.getInt(6);
                this.cardTowns[cardPosition] = cardCursor.getString(7);
                this.cardUtcs[cardPosition] = cardCursor.getDouble(8);
                this.cardLats[cardPosition] = cardCursor.getDouble(9);
                this.cardLngs[cardPosition] = cardCursor.getDouble(10);
                this.cardSexes[cardPosition] = cardCursor.getInt(11);
                this.cardZones[cardPosition] = cardCursor.getString(12);
                this.cardRealUtcs[cardPosition] = cardCursor.getDouble(13);
                this.cardDopReal1[cardPosition] = cardCursor.getDouble(14);
                this.cardDopStr1[cardPosition] = cardCursor.getString(15);
                int storedId = this.cardIds[cardPosition];
                // Renumber stored ids so they match the list position.
                if (storedId != cardPosition) {
                    updateCardId(storedId, cardPosition);
                }
                String minutesPrefix = "";
                String dateText;
                String name;
                String town;
                // A card saved by saveCard under the placeholder name shows only that text, with
                // no name and no town.
                if (this.cardInfos[cardPosition].equals("Новая карта")) {
                    dateText = "Новая карта";
                    name = "";
                    town = "";
                } else {
                    name = this.cardInfos[cardPosition];
                    int day = this.cardDays[cardPosition];
                    // Stored months are read one place higher in SolarTerms.monthNames; month 0
                    // reads monthNames[1].
                    int monthIndex = this.cardMonths[cardPosition] + 1;
                    dateText = day + " " + SolarTerms.monthNames[monthIndex] + " " + this.cardYears[cardPosition];
                    int hour = this.cardHours[cardPosition];
                    // A negative hour means no time is appended, and a negative minute shows as
                    // "00". Example: day 5, month 2, year 1990, hour 7 and minutes 5 give "5 " +
                    // monthNames[3] + " 1990 в 07:05".
                    if (hour >= 0) {
                        String withHour = dateText + " в " + (hour < 10 ? "0" : "") + this.cardHours[cardPosition] + ":";
                        int minutes = this.cardMinutes[cardPosition];
                        if (minutes >= 0) {
                            if (minutes < 10) {
                                minutesPrefix = "0";
                            }
                            dateText = withHour + minutesPrefix + this.cardMinutes[cardPosition];
                        } else {
                            dateText = withHour + "00";
                        }
                    }
                    town = this.cardTowns[cardPosition];
                }
                this.cardIdsByPosition.put(Integer.valueOf(cardPosition), Integer.valueOf(cardPosition));
                this.items.add(new CardItem(this.cardIcon, this.cardSecondIcon, name, dateText, town, Boolean.FALSE));
                cardPosition++;
            }
            cardCursor.close();
        } catch (Exception e) {
        }
        // A failed card query is swallowed: items then holds only the groups and the cards read
        // before the failure.
        this.cardsDb.close();
        this.cardCount = cardPosition;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cards_recycler);
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        CardAdapter adapter = new CardAdapter();
        // The adapter gets this same items list, so the list it shows is exactly what was just
        // built.
        adapter.cards = this.items;
        adapter.activity = this;
        this.recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.layoutManager = linearLayoutManager;
        this.recyclerView.setLayoutManager(linearLayoutManager);
    }

    // Recursively collects all groups and cards below the given parent key.
    public final void collectChildren(SQLiteDatabase groupsDatabase, String parent, SQLiteDatabase cardsDatabase) {
        try {
            Cursor groupCursor = groupsDatabase.rawQuery("select id from groops where parent='" + parent + "'", null);
            // The totals and the four nested lists only grow here and are never cleared, so
            // repeated calls add up.
            this.groupTotal = groupCursor.getCount() + this.groupTotal;
            try {
                Cursor cardCursor = cardsDatabase.rawQuery("select id from cards where parent='" + parent + "'", null);
                this.cardTotal = this.cardTotal + cardCursor.getCount();
                while (cardCursor.moveToNext()) {
                    // Each card is recorded with the parent key it was found under, so a later
                    // delete can match both id and parent.
                    this.nestedCardParents.add(parent);
                    this.nestedCardIds.add(Integer.valueOf(cardCursor.getInt(0)));
                }
                cardCursor.close();
            } catch (Exception e) {
            }
            while (groupCursor.moveToNext()) {
                int groupId = groupCursor.getInt(0);
                this.nestedGroupParents.add(parent);
                this.nestedGroupIds.add(Integer.valueOf(groupId));
                // The child key uses the same padding as buildParentPath; for example, parent
                // "000" and group 7 give "000007", and group 42 gives "000042".
                String childPrefix = parent;
                if (groupId < 10) {
                    childPrefix = parent + "00";
                } else if (groupId < 100) {
                    childPrefix = parent + "0";
                }
                // Depth-first: a group's whole subtree is collected before its next sibling.
                collectChildren(groupsDatabase, childPrefix + groupId, cardsDatabase);
            }
            groupCursor.close();
        } catch (Exception e) {
        }
    }

    public final void finishWithResult(int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // The "result" extra tells the caller which outcome applied.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Moves one level up: parentIds[depth] becomes parentId and depth drops by one, both copied
     * into CalcState. Example: depth 2 with parentIds[2]=15 gives parentId 15, depth 1 and the
     * title parentNames[1]. At depth 0 the screen finishes with result 1 instead.
     */
    public final void navigateUp() {
        int currentDepth = this.depth;
        if (currentDepth != 0) {
            int previousParentId = this.parentId;
            int newParentId = this.parentIds[currentDepth];
            this.parentId = newParentId;
            int newDepth = currentDepth - 1;
            this.depth = newDepth;
            CalcState.groupDepth = newDepth;
            CalcState.currentGroupId = newParentId;
            if (newDepth == 0) {
                this.title = this.rootTitle;
            } else {
                this.title = this.parentNames[newDepth];
            }
            this.parentText.setText(this.title);
            loadCards();
            // Uses the freshly loaded groups to find the group just left, so the view lands on it;
            // if it is not found, position stays 0, which does not scroll.
            ArrayList groupIds = new ArrayList(this.groupIdsByPosition.values());
            int position = 0;
            for (int index = 0; index < groupIds.size(); index++) {
                if (previousParentId == ((Integer) groupIds.get(index)).intValue()) {
                    position = index;
                    break;
                }
            }
            scrollToPosition(position);
            return;
        }
        finishWithResult(1);
    }

    // 1: open card, 2: overwrite card, 3: delete card, 4: save group, 5: delete collected groups and cards.
    public final void handleAction(int action, String name, int position) {
        if (action == 1) {
            // The neutral button flag chooses whether the caller gets result 1 or result 2.
            boolean secondResult = CalcState.neutralButtonPressed;
            // Example: with 3 groups, list position 5 is card index 2.
            int cardIndex = position - this.groupQueryCount;
            int day = this.cardDays[cardIndex];
            // A day of 0 or less marks a card with no date, such as the placeholder, which
            // saveCard writes with day -1; such cards show a toast instead of being opened.
            if (day > 0) {
                CalcState.noteText = this.cardInfos[cardIndex];
                CalcState.day = day;
                CalcState.month = this.cardMonths[cardIndex];
                CalcState.year = this.cardYears[cardIndex];
                CalcState.hour = this.cardHours[cardIndex];
                CalcState.minute = this.cardMinutes[cardIndex];
                CalcState.cityName = this.cardTowns[cardIndex];
                CalcState.manualOffset = (float) this.cardUtcs[cardIndex];
                CalcState.latitude = this.cardLats[cardIndex];
                CalcState.longitude = this.cardLngs[cardIndex];
                CalcState.zone = this.cardZones[cardIndex];
                CalcState.standardOffset = (float) this.cardRealUtcs[cardIndex];
                CalcState.dstOffset = (float) this.cardDopReal1[cardIndex];
                CalcState.dopStr1 = this.cardDopStr1[cardIndex];
                CalcState.isMale = this.cardSexes[cardIndex] != 0;
                if (!secondResult) {
                    finishWithResult(1);
                    return;
                } else {
                    finishWithResult(2);
                    return;
                }
            }
            Toast makeText = Toast.makeText(getApplicationContext(), "В карте нет никаках данных, нечего считывать!", 1);
            this.toast = makeText;
            makeText.show();
        } else if (action == 2) {
            int cardIndex = position - this.groupQueryCount;
            // A name of " " is not the placeholder, so saveCard writes CalcState's data and needs
            // CalcState.day > 0. The cached arrays are updated only when the write succeeds.
            if (saveCard((Integer) this.cardIdsByPosition.get(cardIndex), " ")) {
                this.cardInfos[cardIndex] = CalcState.noteText;
                this.cardDays[cardIndex] = CalcState.day;
                this.cardMonths[cardIndex] = CalcState.month;
                this.cardYears[cardIndex] = CalcState.year;
                this.cardHours[cardIndex] = CalcState.hour;
                this.cardMinutes[cardIndex] = CalcState.minute;
                this.cardTowns[cardIndex] = CalcState.cityName;
                this.cardUtcs[cardIndex] = CalcState.manualOffset;
                this.cardLats[cardIndex] = CalcState.latitude;
                this.cardLngs[cardIndex] = CalcState.longitude;
                this.cardSexes[cardIndex] = CalcState.isMale ? 1 : 0;
                this.cardZones[cardIndex] = CalcState.zone;
                this.cardRealUtcs[cardIndex] = CalcState.standardOffset;
            }
            loadCards();
            scrollToPosition(position);
        } else if (action == 3) {
            // The card index here comes from groupCount, not from groupQueryCount.
            int cardId = ((Integer) this.cardIdsByPosition.get(position - this.groupCount)).intValue();
            String parent = buildParentPath();
            this.cardsDb = openOrCreateDatabase("bazicards.db", 0, null);
            this.cardsDb.delete("cards", "id=" + cardId + " AND parent='" + parent + "'", null);
            this.cardsDb.close();
            loadCards();
            // Scrolls to the row just above the one deleted.
            scrollToPosition(position - 1);
        } else if (action == 4) {
            String groupName = name.substring(0, name.length());
            String parent = buildParentPath();
            // position must be a group row, because its id comes from groupIdsByPosition.
            saveGroup(groupName, ((Integer) this.groupIdsByPosition.get(position)).intValue(), parent);
            loadCards();
            scrollToPosition(position - 1);
        } else if (action == 5) {
            // Deletes every pair collected by collectChildren, cards first, then groups, each
            // matched by both id and parent key.
            this.groupsDb = openOrCreateDatabase("bazigroops.db", 0, null);
            this.cardsDb = openOrCreateDatabase("bazicards.db", 0, null);
            for (int index = 0; index < this.nestedCardIds.size(); index++) {
                this.cardsDb.delete("cards", "id=" + this.nestedCardIds.get(index) + " AND parent='" + ((String) this.nestedCardParents.get(index)) + "'", null);
            }
            int groupIndex = 0;
            while (groupIndex < this.nestedGroupIds.size()) {
                this.groupsDb.delete("groops", "id=" + this.nestedGroupIds.get(groupIndex) + " AND parent='" + ((String) this.nestedGroupParents.get(groupIndex)) + "'", null);
                groupIndex++;
            }
            this.cardsDb.close();
            this.groupsDb.close();
            // Needs at least one collected group, since element 0 is read. It is looked up among
            // the positions from before the reload to choose where to scroll.
            int firstGroupId = ((Integer) this.nestedGroupIds.get(0)).intValue();
            ArrayList groupIds = new ArrayList(this.groupIdsByPosition.values());
            int scrollPosition = 0;
            for (int index = 0; index < groupIds.size(); index++) {
                if (firstGroupId == ((Integer) groupIds.get(index)).intValue()) {
                    scrollPosition = index;
                    break;
                }
            }
            loadCards();
            scrollToPosition(scrollPosition);
        }
    }

    /**
     * Writes CalcState's card fields as card cardId under the current parent key, inserting when
     * no row matches id and parent and updating when one does. Returns true only when a write ran
     * without throwing. It returns false, after a toast, when CalcState.day is 0 or less and name
     * is not the placeholder.
     */
    public final boolean saveCard(int cardId, String name) {
        String parent = buildParentPath();
        boolean saved = true;
        boolean result = false;
        if (CalcState.day > 0 || name.equals("Новая карта")) {
            this.cardsDb = openOrCreateDatabase("bazicards.db", 0, null);
            // Creates the cards table if needed, so the first save works on a fresh database.
            this.cardsDb.execSQL("CREATE TABLE IF NOT EXISTS cards (id INTEGER,parent TEXT,info TEXT,day INT,month INT,year INT,hour INT,minutes INT,town TEXT,utc REAL,lat REAL,lng REAL,sex INT,zone TEXT,realutc REAL,dopint1 INT,dopint2 INT,dopstr1 TEXT,dopstr2 TEXT,dopreal1 REAL,dopreal2 REAL)");
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", Integer.valueOf(cardId));
            contentValues.put("parent", parent);
            if (!name.equals("Новая карта")) {
                contentValues.put("info", CalcState.noteText);
                contentValues.put("day", Integer.valueOf(CalcState.day));
            } else {
                contentValues.put("info", "Новая карта");
                contentValues.put("day", -1);
            }
            contentValues.put("month", Integer.valueOf(CalcState.month));
            contentValues.put("year", Integer.valueOf(CalcState.year));
            contentValues.put("hour", Integer.valueOf(CalcState.hour));
            contentValues.put("minutes", Integer.valueOf(CalcState.minute));
            contentValues.put("town", CalcState.cityName);
            contentValues.put("utc", Float.valueOf(CalcState.manualOffset));
            contentValues.put("lat", Double.valueOf(CalcState.latitude));
            contentValues.put("lng", Double.valueOf(CalcState.longitude));
            contentValues.put("sex", Integer.valueOf(CalcState.isMale ? 1 : 0));
            contentValues.put("zone", CalcState.zone);
            contentValues.put("realutc", Float.valueOf(CalcState.standardOffset));
            // Extra columns that nothing here reads are written as 0 or empty.
            contentValues.put("dopint1", (Integer) 0);
            contentValues.put("dopint2", (Integer) 0);
            contentValues.put("dopstr1", CalcState.dopStr1);
            contentValues.put("dopstr2", "");
            contentValues.put("dopreal1", Float.valueOf(CalcState.dstOffset));
            contentValues.put("dopreal2", (Integer) 0);
            Cursor cursor = this.cardsDb.rawQuery("select info from cards WHERE id=" + cardId + " AND parent='" + parent + "'", null);
            int count = cursor.getCount();
            cursor.close();
            String where = "id=" + cardId + " AND parent='" + parent + "'";
            if (count == 0) {
                // If insert throws, an update is tried instead; saved turns false only if that
                // also throws.
                try {
                    this.cardsDb.insert("cards", null, contentValues);
                } catch (Exception e) {
                    try {
                        this.cardsDb.update("cards", contentValues, where, null);
                    } catch (Exception e2) {
                        saved = false;
                    }
                }
            } else {
                try {
                    this.cardsDb.update("cards", contentValues, where, null);
                } catch (Exception e) {
                    saved = false;
                }
            }
            this.cardsDb.close();
            result = saved;
        } else {
            Toast makeText = Toast.makeText(getApplicationContext(), "Не выбрана дата рождения - нечего записывать!", 1);
            this.toast = makeText;
            makeText.show();
        }
        return result;
    }

    /**
     * Inserts or updates the group row matching groupId and parent with the given name, zeroing
     * the extra columns. Failures are ignored and nothing is returned. The groops table is not
     * created here; loadCards creates it when its query fails.
     */
    public final void saveGroup(String name, int groupId, String parent) {
        this.groupsDb = openOrCreateDatabase("bazigroops.db", 0, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.valueOf(groupId));
        contentValues.put("name", name);
        contentValues.put("parent", parent);
        contentValues.put("dopStr1", "");
        contentValues.put("dopStr2", "");
        contentValues.put("dopInt1", (Integer) 0);
        contentValues.put("dopInt2", (Integer) 0);
        contentValues.put("dopReal1", (Integer) 0);
        contentValues.put("dopReal2", (Integer) 0);
        Cursor cursor = this.groupsDb.rawQuery("select name from groops WHERE id=" + groupId + " AND parent='" + parent + "'", null);
        int count = cursor.getCount();
        cursor.close();
        String where = "id=" + groupId + " AND parent='" + parent + "'";
        if (count == 0) {
            try {
                this.groupsDb.insert("groops", null, contentValues);
            } catch (Exception e) {
                try {
                    this.groupsDb.update("groops", contentValues, where, null);
                } catch (Exception e2) {
                }
            }
        } else {
            try {
                this.groupsDb.update("groops", contentValues, where, null);
            } catch (Exception e) {
            }
        }
        this.groupsDb.close();
    }
}
