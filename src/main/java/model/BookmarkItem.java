/*
 * Immutable row data that BookmarkAdapter passes to RecordViewHolder.bind. A tap on the row sends
 * shabadId and tukId as its extras.
 */
package model;

/**
 * One bookmarked line with what the bookmarks list shows.
 */
public class BookmarkItem {

    public final Integer shabadId;
    public final Integer tukId;
    public final String gurbani;
    public final String raagAndAuthor;
    /**
     * Kept as text and shown after an "Ang: " prefix.
     */
    public final String ang;
    public final String dateCreated;
    public final String tlEnglish;

    public BookmarkItem(Integer shabadId, Integer tukId, String gurbani, String raagAndAuthor, String ang,
                        String dateCreated, String tlEnglish) {
        this.shabadId = shabadId;
        this.tukId = tukId;
        this.gurbani = gurbani;
        this.raagAndAuthor = raagAndAuthor;
        this.ang = ang;
        this.dateCreated = dateCreated;
        this.tlEnglish = tlEnglish;
    }
}
