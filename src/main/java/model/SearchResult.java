package model;

/**
 * One line found by a search: its line (tuk) id, its shabad and what a result row shows.
 */
public class SearchResult {

    public final Integer tukId;
    public final Integer shabadId;
    public final String gurbani;
    public final String tlEnglish;
    public final String sourceEnglish;

    public SearchResult(Integer tukId, Integer shabadId, String gurbani, String tlEnglish, String sourceEnglish) {
        this.tukId = tukId;
        this.shabadId = shabadId;
        this.gurbani = gurbani;
        this.tlEnglish = tlEnglish;
        this.sourceEnglish = sourceEnglish;
    }
}
