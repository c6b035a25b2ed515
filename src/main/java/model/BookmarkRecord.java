package model;

/**
 * A bookmark of the old app's BookmarkDB: its shabad name is matched against a line's gurbani, its shabad
 * id against the line's ang.
 */
public class BookmarkRecord {

    public final String gurbani;
    public final Integer ang;
    public final String dateCreated;

    public BookmarkRecord(int id, int shabadId, String shabadName, String dateCreated) {
        this.gurbani = shabadName;
        this.ang = shabadId;
        this.dateCreated = dateCreated;
    }
}
