/*
 * Installs the app's bundled SQLite databases on first run and moves bookmarks from an older store
 * into them. prepareDatabases tests each name by trying a read-only open. A missing one is copied
 * from assets by copyDatabase, and migrateBookmarks runs after the first copy. The helper's own
 * database, opened through getReadableDatabase, drives onUpgrade, which deletes files of the older
 * layout.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import model.BookmarkRecord;

public class DatabaseSetup extends SQLiteOpenHelper {
  
  public final Context context;
  
  public DatabaseSetup(Context context) {
    // The helper's database is named "Gurbani" at version 2, so a file from an older version
    // reaches onUpgrade the first time it is opened.
    super(context, "Gurbani", null, 2);
    
    this.context = context;
  }
  
  public void prepareDatabases() {
    final String[] databaseNames = new String[]{"dhurkibani", "banis"};
    
    for (int i = 0; i < databaseNames.length; i++) {
      final String dbName = databaseNames[i];
      final String DB_PATH = context.getDatabasePath(dbName).getPath();
      
      SQLiteDatabase checkDB = null;

      try {
        // A failed open throws and leaves checkDB null, which is how a missing file is detected.
        checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
      } catch (SQLiteException e) {}

      if (checkDB != null) {
        checkDB.close();
      }

      boolean dbExist = checkDB != null;

      if (!dbExist) {
        // Opening the helper here runs its create or upgrade callbacks before the copy, so files
        // of the older layout are removed first.
        this.getReadableDatabase();
        
        try {
          this.copyDatabase(dbName);
          
          // Bookmarks are migrated only when dhurkibani, index 0, has just been copied, so the
          // import runs once for each fresh copy of that file.
          if (i == 0)
            migrateBookmarks();
          
        } catch (IOException e) {
          // A failed copy stops start-up with an Error rather than going on without the database.
          throw new Error("Error copying database");
        }
      }
    }
  }
  
  /**
   * Reads rows from BookmarkDB into memory, then looks up the matching gurbani rows for each one
   * and inserts one bookmarks row per match. Any failure is printed and swallowed, so a missing
   * BookmarkDB gives an empty list and no inserts.
   */
  public final void migrateBookmarks() {
    final ArrayList<BookmarkRecord> bookmarks = new ArrayList<BookmarkRecord>(); 
    SQLiteDatabase checkDB = null;
    Cursor c = null;
    
    try {
      checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath("BookmarkDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
      c = checkDB.rawQuery("SELECT _id, SHABAD_ID, SHABAD_NAME, DATE_CREATED FROM BOOKMARK", null);
      
      try {
        c.moveToFirst();
        
        if (c.getCount() > 0) {
          do {
            int id = c.getInt(0);
            int shabad_id = c.getInt(1);
            String shabad_name = c.getString(2);
            String date_created = c.getString(3);
            
            // Bookmarks with this name are not imported.
            if (!shabad_name.equals("gurU AMg")) {
              bookmarks.add(new BookmarkRecord(id, shabad_id, shabad_name, date_created));
            }
          } while(c.moveToNext());
        }
      } catch (Exception e) {
        System.out.println("Error" + e);
      } finally {
        c.close();
      }
    } catch (Exception e) {
      System.out.println("Error" + e);      
    } finally {
      if (c != null)
        c.close();
      if (checkDB != null)
        checkDB.close();
    }
    
    try {
      checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath("dhurkibani").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
      // Each record is matched on its gurbani and ang fields: a record with no match adds nothing,
      // and one with three matching rows adds three bookmarks.
      for (BookmarkRecord b: bookmarks) {
        c = checkDB.rawQuery("SELECT id, shabad_id FROM gurbani WHERE gurbani = ? AND ang = ? ",
            new String[]{String.valueOf(b.gurbani), String.valueOf(b.ang)});
        
        c.moveToFirst();
        if (c.getCount() > 0) {
          do {
            int gurbaniId = c.getInt(0);
            int shabadId = c.getInt(1);
            // The stored date gets a fixed " 00:00:00" time part.
            String dateCreated = b.dateCreated + " 00:00:00";
            
            ContentValues cv = new ContentValues();
            cv.put("shabad_id", shabadId);
            cv.put("tuk_id", gurbaniId);
            // The bookmarks tab sorts by shabad_order ascending and renumbers from 1 when the user
            // reorders, so 6000 puts migrated rows after the renumbered ones.
            cv.put("shabad_order", 6000);
            cv.put("date_created", dateCreated);
            
            checkDB.insert("bookmarks", null, cv);
          } while(c.moveToNext());
        }
        c.close();
      }
    } catch (Exception e) {
      System.out.println("Error" + e);      
    } finally {
      if (c != null)
        c.close();
      if (checkDB != null)
        checkDB.close();
    }
  }
  
  public final void copyDatabase(String dbName) throws IOException {
    // Copies the asset dbName + ".sqlite" to the app's database path in 1024-byte chunks and stops
    // when read returns no more bytes.
    byte[] buffer = new byte[1024];
    OutputStream myOutput = null;
    int length;
    
    try {
      myOutput = new FileOutputStream(context.getDatabasePath(dbName));
      InputStream myInput = context.getAssets().open(dbName + ".sqlite");

      while ((length = myInput.read(buffer)) > 0) {
        myOutput.write(buffer, 0, length);
      }
      
      myInput.close();
      myOutput.flush();
      myOutput.close();
    } catch (IOException e) {
      // A part copy would pass for the database on the next start.
      context.deleteDatabase(dbName);
      throw e;
    }
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only the move to version 2 deletes these files, and a name with no file behind it is simply
    // skipped by deleteDatabase.
    if (newVersion == 2) {
      String[] oldDatabases = new String[] {
          "Gurbani100",
          "Gurbani200",
          "Gurbani300",
          "Gurbani400",
          "Gurbani500",
          "Gurbani600",
          "Gurbani700",
          "Gurbani800",
          "Gurbani900",
          "Gurbani1000",
          "Gurbani1100",
          "Gurbani1200",
          "Gurbani1300",
          "Gurbani1400",
          "Gurbani1430",
          "TavPrasad",
          "JaapSahib",
          "RehraasSahib",
          "KirtanSohila",
          "FontSizeDB",
          "Ardaas"
          };
      
      for (String dbName: oldDatabases) {
        context.deleteDatabase(dbName);
      }
    }
  }
  
  @Override
  public void onCreate(final SQLiteDatabase db) {
  }
  
  @Override
  public synchronized void close() {
    super.close();
  }
}
