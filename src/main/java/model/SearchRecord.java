/*
 * Immutable search history row. SearchResultsAdapter binds every field except searchId, and lineId
 * is the line a tap opens.
 */
package model;

/**
 * One row of the search history with the line it opened.
 */
public class SearchRecord {

    public final Integer shabadId;
    public final Integer lineId;
    public final String lineData;
    public final String raagAuthor;
    public final String ang;
    public final String dateCreated;
    public final String tlEnglish;
    /**
     * Identifies the history entry itself, separate from the shabad and line it points to.
     */
    public final Integer searchId;

    public SearchRecord(Integer shabadId, Integer lineId, String lineData, String raagAuthor, String ang,
                        String dateCreated, String tlEnglish, Integer searchId) {
        this.shabadId = shabadId;
        this.lineId = lineId;
        this.lineData = lineData;
        this.raagAuthor = raagAuthor;
        this.ang = ang;
        this.dateCreated = dateCreated;
        this.tlEnglish = tlEnglish;
        this.searchId = searchId;
    }
}
